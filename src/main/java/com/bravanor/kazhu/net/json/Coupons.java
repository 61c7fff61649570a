/*
 * Binds a coupon list in which each Coupon keeps every field as the string the server sent,
 * including flags, times and type codes, so callers compare text, not numbers. Store is a separate
 * Serializable holder for a merchant's name, address and phone. No field in this file has type
 * Store, so it is bound only where another type refers to it.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 优惠券列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupons extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 8148855654368810L;

	/**
	 * Null when the reply has no coupons key; an empty array gives an empty list.
	 */
	@JsonProperty("coupons")
	private List<Coupon> coupons;

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}

	/**
	 * 优惠券. The if_ flags are "1" for true.
	 * coupon_type: "1" show the code, "2" no code, "3" redeem code, other: collect by sound.
	 * series_display_type: "0" plain text, else a zint symbology number.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Coupon implements Serializable {

		private static final long serialVersionUID = -7081250326996079682L;

		@JsonProperty("id")
		private String id;

		@JsonProperty("title")
		private String title;

		@JsonProperty("logo")
		private String logo;

		@JsonProperty("img")
		private String img;

		@JsonProperty("rule")
		private String rule;

		/**
		 * Jackson turns a JSON scalar into a String, so a type sent as the number 2 still binds as
		 * "2" and matches a text comparison.
		 */
		@JsonProperty("coupon_type")
		private String coupon_type;

		/**
		 * Text as well, so an amount sent as the string "10.50" keeps its trailing zero.
		 */
		@JsonProperty("coupon_value")
		private String coupon_value;

		/**
		 * start_time and end_time stay unparsed strings; their format is set by the server, and no
		 * date handling happens here.
		 */
		@JsonProperty("start_time")
		private String start_time;

		@JsonProperty("end_time")
		private String end_time;

		/**
		 * A flag sent as a JSON boolean binds as the text "true", not "1"; the same holds for
		 * if_expired and if_new.
		 */
		@JsonProperty("if_used")
		private String if_used;

		@JsonProperty("if_expired")
		private String if_expired;

		@JsonProperty("if_new")
		private String if_new;

		/**
		 * Kept as a string, so a code such as "00123" keeps its leading zeros whether it is shown
		 * as text or as a symbol.
		 */
		@JsonProperty("series_num")
		private String series_num;

		/**
		 * Holds a number as text; turning it into a symbology id needs Integer.parseInt, which
		 * throws on null or on non-numeric text.
		 */
		@JsonProperty("series_display_type")
		private String series_display_type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getRule() {
			return rule;
		}

		public void setRule(String rule) {
			this.rule = rule;
		}

		public String getCoupon_type() {
			return coupon_type;
		}

		public void setCoupon_type(String coupon_type) {
			this.coupon_type = coupon_type;
		}

		public String getCoupon_value() {
			return coupon_value;
		}

		public void setCoupon_value(String coupon_value) {
			this.coupon_value = coupon_value;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getIf_used() {
			return if_used;
		}

		public void setIf_used(String if_used) {
			this.if_used = if_used;
		}

		public String getIf_expired() {
			return if_expired;
		}

		public void setIf_expired(String if_expired) {
			this.if_expired = if_expired;
		}

		public String getIf_new() {
			return if_new;
		}

		public void setIf_new(String if_new) {
			this.if_new = if_new;
		}

		public String getSeries_num() {
			return series_num;
		}

		public void setSeries_num(String series_num) {
			this.series_num = series_num;
		}

		public String getSeries_display_type() {
			return series_display_type;
		}

		public void setSeries_display_type(String series_display_type) {
			this.series_display_type = series_display_type;
		}
	}

	/**
	 * 优惠券商家
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Store implements Serializable {

		private static final long serialVersionUID = -6713432612493114456L;

		@JsonProperty("name")
		private String name;

		@JsonProperty("address")
		private String address;

		/**
		 * A string, so a phone number with a leading 0 or a dash keeps its exact form.
		 */
		@JsonProperty("tel")
		private String tel;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
