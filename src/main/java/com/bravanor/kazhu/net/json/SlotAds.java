/*
 * Jackson-bound ad slot reply: the KazhuResponse envelope plus an "ads" array whose elements each
 * pair an image URL with the numeric id of a linked post.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 广告位
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlotAds extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -2107754604435975662L;

	@JsonProperty("ads")
	private List<Ad> ads;

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	/**
	 * linkId is the id of the post the ad opens.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Ad implements Serializable {

		private static final long serialVersionUID = 5671559776907033474L;

		/**
		 * Primitive long, unlike the string id of Post, so matching it against a Post id needs a
		 * conversion; a missing key decodes as 0.
		 */
		@JsonProperty("linkId")
		private long linkId;

		@JsonProperty("imageUrl")
		private String imageUrl;

		public long getLinkId() {
			return linkId;
		}

		public void setLinkId(long linkId) {
			this.linkId = linkId;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
