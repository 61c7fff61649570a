/*
 * Response body for collecting a coupon: Jackson fills the shared KazhuResponse fields plus one
 * extra string and skips any other keys in the reply.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 收取优惠券
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectCoupon extends KazhuResponse implements Serializable{

	private static final long serialVersionUID = -3225591394954399449L;

	/**
	 * Kept as a String, so the value is passed through exactly as received and nothing here checks
	 * its format.
	 */
	@JsonProperty("series_num")
	private String series_num;

	public String getSeries_num() {
		return series_num;
	}

	public void setSeries_num(String series_num) {
		this.series_num = series_num;
	}
	
	
}
