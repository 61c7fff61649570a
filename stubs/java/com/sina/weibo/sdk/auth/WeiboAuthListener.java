/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the listener of
 * WeiboAuth.anthorize and SsoHandler.authorize. onComplete gets the grant as a Bundle with
 * "access_token", "expires_in" (seconds, as text), "uid" and "remind_in".
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
