/*
 * Stand-in for the Sina Weibo SDK's legacy account API (com.sina.weibo.sdk.openapi.legacy), which
 * no registry serves. getUid answers account/get_uid for a token granted by the stand-in's
 * sign-in: onComplete("{\"uid\":1000000001}") on a worker thread, or onError for an unknown token.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.StandInWeibo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class AccountAPI {

	private final Oauth2AccessToken mAccessToken;

	public AccountAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void getUid(final RequestListener listener) {
		// No network call: onIOException never comes, unlike in the SDK.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = StandInWeibo.getUid(mAccessToken.getToken());
				if (response == null) {
					listener.onError(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				} else {
					listener.onComplete(response);
				}
			}
		}).start();
	}
}
