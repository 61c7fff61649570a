/*
 * Jackson-bound reply listing card levels: the server envelope fields come from KazhuResponse, and
 * the "cards" array is read into a list of Card objects, each holding an id, a name and a logo
 * string.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 会员卡等级
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCards extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -837347303965301067L;

	/**
	 * Stays null when the reply has no "cards" key; an empty JSON array gives an empty list.
	 */
	@JsonProperty("cards")
	private List<Card> cards;

	public List<Card> getCards() {
		return cards;
	}

	public void setCards(List<Card> cards) {
		this.cards = cards;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Card implements Serializable {

		private static final long serialVersionUID = -2390570401965577271L;

		@JsonProperty("id")
		private long id;

		@JsonProperty("name")
		private String name;

		@JsonProperty("logo")
		private String logo;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
