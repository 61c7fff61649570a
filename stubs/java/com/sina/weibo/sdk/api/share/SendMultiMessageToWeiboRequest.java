/*
 * Stand-in for the Sina Weibo SDK's share request (com.sina.weibo.sdk.api.share), which no registry
 * serves: carries a WeiboMultiMessage to IWeiboShareAPI.sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
