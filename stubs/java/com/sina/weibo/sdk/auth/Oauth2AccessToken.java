/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the access token
 * the app builds from a grant and hands to the open API classes. A grant of the stand-in carries
 * no refresh token, so getRefreshToken gives null.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private String mToken;
	private String mRefreshToken;
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
