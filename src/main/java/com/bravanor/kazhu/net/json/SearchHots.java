/*
 * Jackson-bound list of hot search keywords: the KazhuResponse envelope plus plain strings under
 * "hots", in the server's array order, null when the key is absent.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 优惠搜索的热门关键词 (posts/search/hot.json)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHots extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 3904178521369811027L;

	@JsonProperty("hots")
	private List<String> hots;

	public List<String> getHots() {
		return hots;
	}

	public void setHots(List<String> hots) {
		this.hots = hots;
	}
}
