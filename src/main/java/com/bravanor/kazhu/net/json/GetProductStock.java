/*
 * Jackson-bound stock reply: the KazhuResponse envelope plus one "num" value kept as text, so a
 * caller converting it to a number must handle null when the key is missing.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商品库存; num is an integer as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductStock extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -2059726697254138435L;

	@JsonProperty("num")
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
