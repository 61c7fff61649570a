/*
 * Combined response that carries news, new coupons, card points, stay data and change entries in
 * one reply, each read from its own JSON key into types from HotelGroups or Coupons. Any section
 * missing from the reply stays null.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NewsCouponsPointsStayinfos  extends KazhuResponse implements Serializable{

	private static final long serialVersionUID = -8135274518227890798L;
	@JsonProperty("news") 
	private List<HotelGroups.News> news;
	/**
	 * The JSON key is "newcoupons", while the field and its accessors use the name coupons.
	 */
	@JsonProperty("newcoupons")
	private List<Coupons.Coupon> coupons;
	@JsonProperty("cardpoint")
	private HotelGroups.CardPoint cardpoint;
	@JsonProperty("stay")
	private HotelGroups.Stay stay;
	/**
	 * News, coupons and changes are lists; card point and stay are single objects.
	 */
	@JsonProperty("changes")
	private List<HotelGroups.Change> changes;
	
	public List<HotelGroups.News> getNews() {
		return news;
	}
	public List<Coupons.Coupon> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<Coupons.Coupon> coupons) {
		this.coupons = coupons;
	}

	
	public HotelGroups.CardPoint getCardpoint() {
		return cardpoint;
	}
	public void setCardpoint(HotelGroups.CardPoint cardpoint) {
		this.cardpoint = cardpoint;
	}

	public HotelGroups.Stay getStay() {
		return stay;
	}
	public void setStay(HotelGroups.Stay stay) {
		this.stay = stay;
	}
	
	public List<HotelGroups.Change> getChanges() {
		return changes;
	}
	public void setChanges(List<HotelGroups.Change> changes) {
		this.changes = changes;
	}
	public void setNews(List<HotelGroups.News> news) {
		this.news = news;
	}
	
}
