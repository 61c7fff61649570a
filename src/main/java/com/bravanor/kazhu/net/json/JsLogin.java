/*
 * Jackson-bound reply describing a scripted login: a start url, an ordered list of SingleJs steps
 * each pairing a script with a wait, and a card_password value. Jackson fills the list in the JSON
 * array's order, so step order is exactly the server's.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 自动登录脚本: card_password is AES text (per-user key) put in place of ${card_password}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsLogin extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -5112481579557704818L;

	@JsonProperty("url")
	private String url;

	/**
	 * Null when "jss" is absent; no step is added, dropped or reordered on decoding.
	 */
	@JsonProperty("jss")
	private List<SingleJs> jss;

	@JsonProperty("card_password")
	private String card_password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<SingleJs> getJss() {
		return jss;
	}

	public void setJss(List<SingleJs> jss) {
		this.jss = jss;
	}

	public String getCard_password() {
		return card_password;
	}

	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}

	/**
	 * wait_time is whole seconds as text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SingleJs implements Serializable {

		private static final long serialVersionUID = -5770330396749145394L;

		@JsonProperty("js")
		private String js;

		/**
		 * Kept as text, so a caller must parse it and handle null or non-numeric values before
		 * waiting.
		 */
		@JsonProperty("wait_time")
		private String wait_time;

		public String getJs() {
			return js;
		}

		public void setJs(String js) {
			this.js = js;
		}

		public String getWait_time() {
			return wait_time;
		}

		public void setWait_time(String wait_time) {
			this.wait_time = wait_time;
		}
	}
}
