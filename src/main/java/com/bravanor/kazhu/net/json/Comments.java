/*
 * Binds a list of comments; each Comment nests a User (display name and icon URL) and holds its
 * date and text as strings. Both nested types skip unknown keys and are Serializable, which the
 * list elements must be for the whole reply to serialize.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comments extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -9035026923435870330L;

	/**
	 * Null when the reply has no comments key; an empty array gives an empty list.
	 */
	@JsonProperty("comments")
	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Comment implements Serializable {

		private static final long serialVersionUID = -8031349553390894490L;

		@JsonProperty("user")
		private User user;

		/**
		 * Kept as the raw string from the server; nothing here parses it, so its format is
		 * whatever the reply sends.
		 */
		@JsonProperty("date")
		private String date;

		@JsonProperty("content")
		private String content;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * Only the author's display name and icon URL are bound; any other user fields in the JSON are
	 * dropped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User implements Serializable {

		private static final long serialVersionUID = -5465752823601271150L;

		@JsonProperty("displayName")
		private String displayName;

		@JsonProperty("iconUrl")
		private String iconUrl;

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}
}
