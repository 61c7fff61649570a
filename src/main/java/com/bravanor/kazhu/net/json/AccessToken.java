package com.bravanor.kazhu.net.json;

/**
 * Token of a third-party sign-in (QQ, Weibo) kept until it is bound to the account; expiresIn is
 * the lifetime in seconds as text.
 */
public class AccessToken {

	private String token;
	private String expiresIn;
	private String refreshToken;
	/**
	 * Set only through setOpenid after construction; null until then.
	 */
	private String openid;

	public AccessToken(String token, String expiresIn) {
		this.token = token;
		// Lifetime in seconds, kept as text; e.g. "7200" is two hours.
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	/**
	 * Neither QQ nor Weibo sign-in hands over a refresh token here, so this is null.
	 */
	public String getRefreshToken() {
		return refreshToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
