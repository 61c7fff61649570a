/*
 * Binds the newest release info: a version number, a download url and the content text, plus the
 * KazhuResponse fields.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 最新版本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckUpdate extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -4024258381824087127L;

	/**
	 * Bound as a float, so versions compare as numbers: 1.2 is above 1.1, but 1.10 reads as 1.1,
	 * and a value such as 1.2.3 fails to bind.
	 */
	@JsonProperty("version")
	private float version;

	@JsonProperty("url")
	private String url;

	@JsonProperty("content")
	private String content;

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
