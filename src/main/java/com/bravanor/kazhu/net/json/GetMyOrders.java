/*
 * Jackson-bound reply for the user's orders: besides the KazhuResponse envelope it carries an
 * "orders" array, each element mapped into an Order whose fields all stay as the server's raw
 * strings, so any parsing of time, count or amount is left to the caller.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 我的订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMyOrders extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 3169698561580108077L;

	/**
	 * Null when "orders" is absent from the reply, so a caller must check it before iterating.
	 */
	@JsonProperty("orders")
	private List<Order> orders;

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Order implements Serializable {

		private static final long serialVersionUID = -678837932543495236L;

		/**
		 * Each JSON key is bound by the annotation on its field, and the getter and setter names
		 * repeat the same underscored spelling, so both resolve to the same property.
		 */
		@JsonProperty("product_tel")
		private String product_tel;

		@JsonProperty("product_name")
		private String product_name;

		@JsonProperty("pay_time")
		private String pay_time;

		@JsonProperty("num")
		private String num;

		@JsonProperty("amount")
		private String amount;

		public String getProduct_tel() {
			return product_tel;
		}

		public void setProduct_tel(String product_tel) {
			this.product_tel = product_tel;
		}

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getPay_time() {
			return pay_time;
		}

		public void setPay_time(String pay_time) {
			this.pay_time = pay_time;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
