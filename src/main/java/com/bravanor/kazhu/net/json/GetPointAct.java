/*
 * Response that binds the JSON key "pointacts" into a single HotelGroups.PointAct object alongside
 * the common KazhuResponse fields.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetPointAct extends KazhuResponse implements Serializable{

	private static final long serialVersionUID = -2636934457610949657L;
	
	/**
	 * The key is plural but it fills one object, not a list, so the reply must carry an object
	 * under this key for binding to succeed.
	 */
	@JsonProperty("pointacts") 
	private HotelGroups.PointAct pointact;

	public HotelGroups.PointAct getPointact() {
		return pointact;
	}

	public void setPointact(HotelGroups.PointAct pointact) {
		this.pointact = pointact;
	}
	
	
	
}
