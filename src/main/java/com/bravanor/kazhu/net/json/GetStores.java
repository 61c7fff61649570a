/*
 * Response listing coupon stores: Jackson reads the "stores" array into Coupons.Store objects and
 * skips any unknown keys.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

// 获取优惠券商家列表
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetStores extends KazhuResponse implements Serializable {
	/**
	 * Null when the reply has no "stores" key, and an empty list when the array is empty.
	 */
	@JsonProperty("stores")
	private List<Coupons.Store> stores;
	public List<Coupons.Store> getStores() {
		return stores;
	}
	public void setStores(List<Coupons.Store> stores) {
		this.stores = stores;
	}
	
	
}
