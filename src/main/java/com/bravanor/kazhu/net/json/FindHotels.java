/*
 * Holds two Jackson-bound nested types and no members of its own: Hotel, one list entry, and
 * Image, a single url. Image serves both for a hotel's main image and for its image list. Neither
 * nested type is Serializable, unlike the reply classes here.
 */
package com.bravanor.kazhu.net.json;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 酒店列表项
 */
public class FindHotels {

	/**
	 * star is a number as text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Hotel {

		@JsonProperty("name")
		private String name;

		@JsonProperty("address")
		private String address;

		/**
		 * Turning star into a number needs a parse, which throws on an empty or non-numeric
		 * string.
		 */
		@JsonProperty("star")
		private String star;

		/**
		 * image and images are separate keys; a reply may fill one, both or neither, and an absent
		 * one stays null.
		 */
		@JsonProperty("image")
		private Image image;

		@JsonProperty("images")
		private List<Image> images;

		@JsonProperty("call")
		private String call;

		/**
		 * Primitive doubles, so a hotel with no coordinates reads as 0.0, 0.0, which is a real
		 * point on the map rather than a missing one.
		 */
		@JsonProperty("lat")
		private double lat;

		@JsonProperty("lon")
		private double lon;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public Image getImage() {
			return image;
		}

		public void setImage(Image image) {
			this.image = image;
		}

		public List<Image> getImages() {
			return images;
		}

		public void setImages(List<Image> images) {
			this.images = images;
		}

		public String getCall() {
			return call;
		}

		public void setCall(String call) {
			this.call = call;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Image {

		@JsonProperty("url")
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
