/*
 * Jackson fills the three fields from the reply, the token arriving under access_token, so
 * getToken does not match the key name. Other keys are skipped and absent ones leave null.
 */
package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * WeChat sns/oauth2/access_token reply (keys fixed by WeChat).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiXinAuth {

	@JsonProperty("access_token")
	private String token;

	@JsonProperty("expires_in")
	private String expiresIn;

	@JsonProperty("openid")
	private String openid;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
