/*
 * Binds the brands array of a reply into the nested HotelGroups.Brand type; a missing key leaves
 * brands null, and unknown keys are skipped.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 旗下品牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBrandData extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 6060148377789334547L;

	@JsonProperty("brands")
	private List<HotelGroups.Brand> brands;

	public List<HotelGroups.Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<HotelGroups.Brand> brands) {
		this.brands = brands;
	}
}
