/*
 * Binds a comparison table from three JSON objects keyed by numeric ids: cards and benefits supply
 * the headings and maps supplies the cells. Jackson turns each JSON object key, always a string on
 * the wire, into a Long. A cell for benefit 3 and card 7 is maps.get(3L).get(7L). Lookups must
 * pass a Long, because get(3) with an int boxes to Integer and finds nothing.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 会员卡对比: maps is benefit id -> card id -> cell.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardCompare extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 9142811268824986860L;

	@JsonProperty("cards")
	private Map<Long, CardInfo> cards;

	@JsonProperty("benefits")
	private Map<Long, CardBenefits> benefits;

	@JsonProperty("maps")
	private Map<Long, Map<Long, CardDisplay>> maps;

	public Map<Long, CardInfo> getCards() {
		return cards;
	}

	public void setCards(Map<Long, CardInfo> cards) {
		this.cards = cards;
	}

	public Map<Long, CardBenefits> getBenefits() {
		return benefits;
	}

	public void setBenefits(Map<Long, CardBenefits> benefits) {
		this.benefits = benefits;
	}

	public Map<Long, Map<Long, CardDisplay>> getMaps() {
		return maps;
	}

	public void setMaps(Map<Long, Map<Long, CardDisplay>> maps) {
		this.maps = maps;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CardInfo implements Serializable {

		private static final long serialVersionUID = -5241640560258723642L;

		/**
		 * Primitive long, unlike CardBenefits.id, which is a Long and stays null when absent; here
		 * a missing id reads as 0.
		 */
		@JsonProperty("id")
		private long id;

		@JsonProperty("name")
		private String name;

		@JsonProperty("image")
		private String image;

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

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CardBenefits implements Serializable {

		private static final long serialVersionUID = 2218354962673180915L;

		@JsonProperty("id")
		private Long id;

		@JsonProperty("item")
		private String item;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CardDisplay implements Serializable {

		private static final long serialVersionUID = -6071169206841186804L;

		/**
		 * Holds the cell text as sent; a benefit or card with no entry in maps gives null from the
		 * lookup rather than a CardDisplay.
		 */
		@JsonProperty("display")
		private String display;

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}
	}
}
