/*
 * Groups the Jackson-bound types for hotel photo posts: HotelImageGroup is the unit, tying a like
 * count, a hotel, the posting user's icon and a list of image URLs together. The outer class has
 * no fields and, not extending KazhuResponse, carries no errorCode or errorMessage; none of its
 * nested types implements Serializable.
 */
package com.bravanor.kazhu.net.json;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 酒店晒图
 */
public class HotelShowImage {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HotelImage {

		@JsonProperty("url")
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HotelImageGroup {

		/**
		 * Primitive int, so a missing "likeCount" decodes as 0.
		 */
		@JsonProperty("likeCount")
		private int likeCount;

		@JsonProperty("hotel")
		private Hotel hotel;

		/**
		 * Null when "images" is absent; each element wraps a single "url" string.
		 */
		@JsonProperty("images")
		private List<HotelImage> images;

		@JsonProperty("user")
		private User user;

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public Hotel getHotel() {
			return hotel;
		}

		public void setHotel(Hotel hotel) {
			this.hotel = hotel;
		}

		public List<HotelImage> getImages() {
			return images;
		}

		public void setImages(List<HotelImage> images) {
			this.images = images;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Hotel {

		@JsonProperty("name")
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User {

		@JsonProperty("iconUrl")
		private String iconUrl;

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}
}
