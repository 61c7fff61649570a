package com.bravanor.kazhu.net.json;

/**
 * 门店: name, address and the distance as display text (e.g. "200m").
 */
public class StoreInfo {

	private String name;
	private String address;
	private String distance;

	/**
	 * Values are fixed at construction and there are no setters; distance is shown as given.
	 */
	public StoreInfo(String name, String address, String distance) {
		this.name = name;
		this.address = address;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}
}
