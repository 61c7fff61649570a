/*
 * Jackson-bound city entry with a name and its pinyin forms; unlike the reply classes here, it
 * neither extends KazhuResponse nor is Serializable.
 */
package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 城市; pinyinHeader is the initials of the pinyin.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {

	@JsonProperty("name")
	private String name;

	@JsonProperty("pinyin")
	private String pinyin;

	/**
	 * The key is the camel-cased pinyinHeader; the value is stored exactly as sent.
	 */
	@JsonProperty("pinyinHeader")
	private String pinyinHeader;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinHeader() {
		return pinyinHeader;
	}

	public void setPinyinHeader(String pinyinHeader) {
		this.pinyinHeader = pinyinHeader;
	}
}
