/*
 * Jackson-bound result of a push-service bind call: the top-level "response_params" object decodes
 * into the nested ResponseParams, which carries the app id, channel id and user id as strings. It
 * extends no envelope class and is not Serializable.
 */
package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Baidu push bind result (keys fixed by Baidu push).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushBind {

	@JsonProperty("response_params")
	private ResponseParams responseParams;

	public ResponseParams getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(ResponseParams responseParams) {
		this.responseParams = responseParams;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ResponseParams {

		/**
		 * Java field names are camelCase while the annotations keep the service's own key
		 * spelling, so a key change must be followed in the annotation, not the field name.
		 */
		@JsonProperty("appid")
		private String appId;

		@JsonProperty("channel_id")
		private String channelId;

		@JsonProperty("user_id")
		private String userId;

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
