/*
 * Binds the groups array of a response into the nested HotelGroups.HotelGroup type rather than a
 * type of its own; a missing array leaves groups null.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 卡包
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardCollections extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 6797989494245254379L;

	@JsonProperty("groups")
	private List<HotelGroups.HotelGroup> groups;

	public List<HotelGroups.HotelGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<HotelGroups.HotelGroup> groups) {
		this.groups = groups;
	}
}
