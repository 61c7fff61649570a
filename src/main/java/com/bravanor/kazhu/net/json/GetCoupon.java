/*
 * Response holding the details of one coupon, bound by Jackson from the "coupon" key into the
 * Coupons.Coupon type; unknown keys are skipped.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

// 获取优惠券详细信息
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCoupon extends KazhuResponse implements Serializable {

	public Coupons.Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupons.Coupon coupon) {
		this.coupon = coupon;
	}

	/**
	 * Binding comes from this annotated field, so the field can sit below its accessors without
	 * changing the mapping.
	 */
	@JsonProperty("coupon")
	private Coupons.Coupon coupon;
}
