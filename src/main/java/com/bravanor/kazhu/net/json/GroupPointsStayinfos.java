/*
 * Jackson-bound reply bundling points, stay and change data; it reuses the nested CardPoint, Stay
 * and Change types of HotelGroups rather than defining its own, so a change to those types alters
 * how this reply decodes too.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 积分/住房推荐数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupPointsStayinfos extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -6453319691958198366L;

	@JsonProperty("cardpoint")
	private HotelGroups.CardPoint cardpoint;

	@JsonProperty("stay")
	private HotelGroups.Stay stay;

	/**
	 * Null when "changes" is missing; an empty array gives an empty list.
	 */
	@JsonProperty("changes")
	private List<HotelGroups.Change> changes;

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
}
