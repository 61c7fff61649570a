/*
 * Jackson-bound reply for airline mileage exchange: the KazhuResponse envelope, a list of
 * MileExchange entries under "airlinemileages", and a frequency caption with its color. Each entry
 * holds display strings such as name, logo, color, phone, link, season values and the bound flag,
 * plus a list of detail lines; every value except that list is a raw string, so conversions are
 * left to the reader of this object.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 航空里程兑换; freq_color is hex without '#'.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MilesExchanges extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -9000167364265507472L;

	/**
	 * The JSON key differs from the class name of its elements; null when the key is absent.
	 */
	@JsonProperty("airlinemileages")
	private List<MileExchange> airlinemileages;

	@JsonProperty("freq_text")
	private String freq_text;

	/**
	 * A color parser that requires a leading '#' needs it added before this value is used.
	 */
	@JsonProperty("freq_color")
	private String freq_color;

	public List<MileExchange> getAirlinemileages() {
		return airlinemileages;
	}

	public void setAirlinemileages(List<MileExchange> airlinemileages) {
		this.airlinemileages = airlinemileages;
	}

	public String getFreq_text() {
		return freq_text;
	}

	public void setFreq_text(String freq_text) {
		this.freq_text = freq_text;
	}

	public String getFreq_color() {
		return freq_color;
	}

	public void setFreq_color(String freq_color) {
		this.freq_color = freq_color;
	}

	/**
	 * if_binded "1" opens the detail; air_num is an integer as text; details are the lines of the detail list.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MileExchange implements Serializable {

		private static final long serialVersionUID = -7845924680034378932L;

		/**
		 * A string, not a boolean, so a missing key leaves null rather than false.
		 */
		@JsonProperty("if_binded")
		private String if_binded;

		@JsonProperty("air_num")
		private String air_num;

		/**
		 * Per-entry color, independent of freq_color on the enclosing reply.
		 */
		@JsonProperty("color")
		private String color;

		@JsonProperty("logo")
		private String logo;

		@JsonProperty("name")
		private String name;

		@JsonProperty("card_mileages")
		private String card_mileages;

		/**
		 * off_season and in_season are both plain strings, so any number in them stays unparsed
		 * here.
		 */
		@JsonProperty("off_season")
		private String off_season;

		@JsonProperty("in_season")
		private String in_season;

		@JsonProperty("tel")
		private String tel;

		@JsonProperty("link")
		private String link;

		/**
		 * Null when "details" is absent; each JSON string becomes one list element in array order.
		 */
		@JsonProperty("details")
		private List<String> details;

		public String getIf_binded() {
			return if_binded;
		}

		public void setIf_binded(String if_binded) {
			this.if_binded = if_binded;
		}

		public String getAir_num() {
			return air_num;
		}

		public void setAir_num(String air_num) {
			this.air_num = air_num;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCard_mileages() {
			return card_mileages;
		}

		public void setCard_mileages(String card_mileages) {
			this.card_mileages = card_mileages;
		}

		public String getOff_season() {
			return off_season;
		}

		public void setOff_season(String off_season) {
			this.off_season = off_season;
		}

		public String getIn_season() {
			return in_season;
		}

		public void setIn_season(String in_season) {
			this.in_season = in_season;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public List<String> getDetails() {
			return details;
		}

		public void setDetails(List<String> details) {
			this.details = details;
		}
	}
}
