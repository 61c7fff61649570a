/*
 * Stand-in for the Sina Weibo SDK's single sign-on through the Weibo app
 * (com.sina.weibo.sdk.auth.sso.SsoHandler), which no registry serves. authorize answers as the
 * Weibo app would for the signed-in stand-in account (StandInWeibo): its result (request code
 * 32973, RESULT_OK, extras "access_token", "expires_in", "remind_in", "uid") is handed to
 * authorizeCallBack on the main thread, which gives the extras to listener.onComplete; a
 * cancelled result calls onCancel, any other onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.StandInWeibo;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private static final int REQUEST_CODE_SSO_AUTH = 32973;

	private final WeiboAuth mWeiboAuth;
	private WeiboAuthListener mListener;

	/**
	 * Unlike the SDK's handler, which starts the Weibo app from it, this stub keeps no activity.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mWeiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		mListener = listener;
		final Intent data = new Intent();
		data.putExtras(StandInWeibo.grant(mWeiboAuth.getAppKey()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authorizeCallBack(REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, data);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			mListener.onComplete(data.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			mListener.onCancel();
		} else {
			mListener.onWeiboException(new WeiboException("sso authorize failed: " + resultCode));
		}
	}
}
