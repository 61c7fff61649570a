/*
 * Jackson-bound reply for the product list: the KazhuResponse envelope plus a "products" array
 * read into Product objects. Every product field, including price and the quantity bounds, is kept
 * as the server's string, so any numeric use needs parsing by the caller.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商品列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProducts extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -6412954382143488640L;

	/**
	 * Null, not empty, when the reply has no "products" key.
	 */
	@JsonProperty("products")
	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * maximum and minimum are integers as text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Product implements Serializable {

		private static final long serialVersionUID = 7504007048863181445L;

		/**
		 * Kept as a string, unlike the long id of GetCards.Card, so no number conversion happens
		 * when it is read.
		 */
		@JsonProperty("id")
		private String id;

		@JsonProperty("name")
		private String name;

		@JsonProperty("price")
		private String price;

		@JsonProperty("img")
		private String img;

		@JsonProperty("detail_url")
		private String detail_url;

		@JsonProperty("tel")
		private String tel;

		/**
		 * Paired with minimum below; a missing key leaves null, and a caller parsing either value
		 * must catch NumberFormatException for non-numeric text.
		 */
		@JsonProperty("maximum")
		private String maximum;

		@JsonProperty("minimum")
		private String minimum;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getDetail_url() {
			return detail_url;
		}

		public void setDetail_url(String detail_url) {
			this.detail_url = detail_url;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getMaximum() {
			return maximum;
		}

		public void setMaximum(String maximum) {
			this.maximum = maximum;
		}

		public String getMinimum() {
			return minimum;
		}

		public void setMinimum(String minimum) {
			this.minimum = minimum;
		}
	}
}
