/*
 * Binds the cities array of a reply into ExchangeCity entries, each holding a string key and a
 * display name. Both types skip unknown keys and are Serializable.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 积分/里程兑换可选的城市 (hotels/group/exchange/group_city.json)：
 * 某集团有酒店的城市；集团id为空时为所有可兑换的城市。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeCities extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -2467130584621209388L;

	/**
	 * Null when the reply has no cities key; an empty array gives an empty list.
	 */
	@JsonProperty("cities")
	private List<ExchangeCity> cities;

	public List<ExchangeCity> getCities() {
		return cities;
	}

	public void setCities(List<ExchangeCity> cities) {
		this.cities = cities;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ExchangeCity implements Serializable {

		private static final long serialVersionUID = 5092315742091486620L;

		/** 城市key，作为city_id、from_city_id、to_city_id发送 */
		@JsonProperty("id")
		private String id;

		@JsonProperty("name")
		private String name;

		/**
		 * Returned exactly as bound; the key stays text, so a value such as "010" keeps its
		 * leading zero when sent back.
		 */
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
	}
}
