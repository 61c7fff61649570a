/*
 * Jackson-bound hotel search reply: the KazhuResponse envelope plus a "hotels" array, each element
 * read into a Hotel carrying only name, address and phone as strings; any other per-hotel keys are
 * dropped by the ignoreUnknown setting.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 酒店搜索
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotelLocation extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -8948165010906004799L;

	@JsonProperty("hotels")
	private List<Hotel> hotels;

	public List<Hotel> getHotels() {
		return hotels;
	}

	public void setHotels(List<Hotel> hotels) {
		this.hotels = hotels;
	}

	/**
	 * Distinct from HotelShowImage.Hotel, which maps only a name; the two share a simple name, so
	 * imports decide which one a reference means.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Hotel implements Serializable {

		private static final long serialVersionUID = -8564444959488667092L;

		@JsonProperty("name")
		private String name;

		@JsonProperty("address")
		private String address;

		@JsonProperty("phone")
		private String phone;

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

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
