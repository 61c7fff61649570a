/*
 * Row entity pairing a key string with a content string, plus the inherited id and timestamps;
 * both start null.
 */
package com.bravanor.kazhu.db.entity;

public class History extends BaseEntity {

	private String key;
	private String content;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
