/*
 * Stand-in for the Sina Weibo SDK's share message parts (com.sina.weibo.sdk.api), which no
 * registry serves: the text of a status shared through IWeiboShareAPI.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
