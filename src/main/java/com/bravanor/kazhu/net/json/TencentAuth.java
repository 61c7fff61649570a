/*
 * Jackson fills the three fields through the @JsonProperty keys, which differ from the Java names,
 * and skips any other key; a key that is absent leaves its field null.
 */
package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * QQ SDK login result (keys fixed by the SDK).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TencentAuth {

	@JsonProperty("access_token")
	private String accessToken;

	/**
	 * Kept as text; a JSON number here is read as its digits, so callers parse it before any
	 * arithmetic.
	 */
	@JsonProperty("expires_in")
	private String expiresIn;

	@JsonProperty("openid")
	private String openId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
