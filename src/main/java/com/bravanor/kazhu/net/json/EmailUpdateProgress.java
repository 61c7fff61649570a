/*
 * Binds one progress report of the mailbox import, a percentage and a closing message, plus the
 * KazhuResponse fields; unknown keys are skipped.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 一键更新（从绑定的邮箱导入会员卡）的进度: progress 0..100, 100 when every mailbox is analysed;
 * message is the result to show then.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailUpdateProgress extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 3342180641754823214L;

	/**
	 * Primitive int, so a reply without progress reads as 0, the same as no progress yet.
	 */
	@JsonProperty("progress")
	private int progress;

	@JsonProperty("message")
	private String message;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
