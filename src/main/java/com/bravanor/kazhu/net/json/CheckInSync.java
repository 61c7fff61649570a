/*
 * Binds the check-in state of a reply: whether a check-in is allowed now, and the content text,
 * plus the KazhuResponse fields.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 签到状态; content is the text of the check-in button.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInSync extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 590774213869868487L;

	/**
	 * Primitive boolean, so a reply without canCheckin reads as false and check-in is then treated
	 * as not allowed.
	 */
	@JsonProperty("canCheckin")
	private boolean canCheckin;

	@JsonProperty("content")
	private String content;

	public boolean isCanCheckin() {
		return canCheckin;
	}

	public void setCanCheckin(boolean canCheckin) {
		this.canCheckin = canCheckin;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
