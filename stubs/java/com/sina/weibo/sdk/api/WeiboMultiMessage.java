/*
 * Stand-in for the Sina Weibo SDK's share message (com.sina.weibo.sdk.api), which no registry
 * serves: a status of text and/or image to share through IWeiboShareAPI.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
