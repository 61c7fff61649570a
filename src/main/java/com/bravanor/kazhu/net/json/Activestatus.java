/*
 * Jackson binds content, color and status from the JSON into this holder and skips unknown keys; a
 * missing string stays null.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 集团新闻的活动状态: color is hex without '#', status 0-4.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activestatus implements Serializable {

	private static final long serialVersionUID = 8613744866294374063L;

	@JsonProperty("content")
	private String content;

	@JsonProperty("color")
	private String color;

	/**
	 * Primitive int, so a reply with no status reads as 0, the same as a status of 0 that was
	 * actually sent.
	 */
	@JsonProperty("status")
	private int status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
