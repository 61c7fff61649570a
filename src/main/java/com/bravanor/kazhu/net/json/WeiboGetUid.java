/*
 * Jackson reads the reply's uid into a long. A reply without uid leaves it 0 rather than null, so
 * 0 is the only sign of a missing id.
 */
package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Weibo account/get_uid reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiboGetUid {

	@JsonProperty("uid")
	private long uid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
