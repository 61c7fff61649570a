/*
 * Stand-in for the Sina Weibo SDK's legacy users API (com.sina.weibo.sdk.openapi.legacy), which no
 * registry serves. show answers users/show for the signed-in stand-in account on a worker thread:
 * {"id":..,"idstr":..,"screen_name":"微博用户","name":"微博用户","gender":"m","statuses_count":..};
 * an unknown token or another uid gives onError.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.StandInWeibo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		// Answered locally, so onIOException never comes, unlike in the SDK.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = StandInWeibo.showUser(mAccessToken.getToken(), uid);
				if (response == null) {
					listener.onError(new WeiboException("{\"error\":\"User does not exists!\",\"error_code\":20003}"));
				} else {
					listener.onComplete(response);
				}
			}
		}).start();
	}
}
