/*
 * Jackson binds a server reply to this class: the top-level points and pointtype, and a
 * brandpoints array whose entries each become a BrandPoint. Keys not declared here are skipped
 * rather than failing the parse, and a declared key the reply lacks leaves its field null. Every
 * value is kept as the text the server sent, so callers convert it themselves.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 积分换酒店; points are integers as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StayPointsExchange extends KazhuResponse implements Serializable {

	/**
	 * Fixed, so that changing the class does not by itself make copies serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -8879108355835345985L;

	@JsonProperty("points")
	private String points;

	@JsonProperty("pointtype")
	private String pointtype;

	/**
	 * Null, not an empty list, when the reply has no brandpoints key.
	 */
	@JsonProperty("brandpoints")
	private List<BrandPoint> brandpoints;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPointtype() {
		return pointtype;
	}

	public void setPointtype(String pointtype) {
		this.pointtype = pointtype;
	}

	public List<BrandPoint> getBrandpoints() {
		return brandpoints;
	}

	public void setBrandpoints(List<BrandPoint> brandpoints) {
		this.brandpoints = brandpoints;
	}

	/**
	 * if_exchangeable "1" when the user's points are enough.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BrandPoint implements Serializable {

		private static final long serialVersionUID = 1675202579007727770L;

		/**
		 * Compared as text, so any value other than the exact string leaves the entry not
		 * exchangeable to a caller that checks for it.
		 */
		@JsonProperty("if_exchangeable")
		private String if_exchangeable;

		@JsonProperty("name")
		private String name;

		@JsonProperty("address")
		private String address;

		@JsonProperty("tel")
		private String tel;

		@JsonProperty("link")
		private String link;

		@JsonProperty("points")
		private String points;

		/**
		 * The first_* and second_* pairs are read as plain strings like the rest; an entry without
		 * them keeps nulls.
		 */
		@JsonProperty("first_name")
		private String first_name;

		@JsonProperty("first_points")
		private String first_points;

		@JsonProperty("second_name")
		private String second_name;

		@JsonProperty("second_points")
		private String second_points;

		public String getIf_exchangeable() {
			return if_exchangeable;
		}

		public void setIf_exchangeable(String if_exchangeable) {
			this.if_exchangeable = if_exchangeable;
		}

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

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public String getFirst_name() {
			return first_name;
		}

		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}

		public String getFirst_points() {
			return first_points;
		}

		public void setFirst_points(String first_points) {
			this.first_points = first_points;
		}

		public String getSecond_name() {
			return second_name;
		}

		public void setSecond_name(String second_name) {
			this.second_name = second_name;
		}

		public String getSecond_points() {
			return second_points;
		}

		public void setSecond_points(String second_points) {
			this.second_points = second_points;
		}
	}
}
