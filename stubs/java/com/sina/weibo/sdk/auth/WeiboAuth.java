/*
 * Stand-in for the Sina Weibo SDK's web authorisation (com.sina.weibo.sdk.auth.WeiboAuth), which
 * no registry serves. anthorize (the SDK's spelling) answers as the authorisation page would for
 * the signed-in stand-in account (StandInWeibo): listener.onComplete on the main thread with a
 * Bundle holding a new "access_token", "expires_in" "157679999", "remind_in" and "uid".
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.StandInWeibo;

public class WeiboAuth {

	private final String mAppKey;

	/**
	 * Unlike the SDK, redirect URL and scope go unused.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void anthorize(final WeiboAuthListener listener) {
		final Bundle values = StandInWeibo.grant(mAppKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
