/*
 * Stand-in for the Sina Weibo SDK's share API (com.sina.weibo.sdk.api.share), which no registry
 * serves. sendRequest does what the Weibo app does with a share: it posts the message to the
 * signed-in stand-in account's timeline (StandInWeibo) and answers true; a request with neither
 * text nor image is refused (false).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
