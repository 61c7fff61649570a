/*
 * Jackson-bound single promotional post, used as the element type of Posts; unlike Posts it does
 * not extend KazhuResponse, so it carries no error envelope of its own. It holds the post id,
 * display text, several URLs for opening and sharing, an unread counter and a favourite flag.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 优惠信息. html is the URL of the page shown; unread_count is an integer as text or "null";
 * if_collections is 1 for a favourite.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable {

	private static final long serialVersionUID = 124483114390502086L;

	@JsonProperty("id")
	private String id;

	@JsonProperty("html")
	private String html;

	@JsonProperty("title")
	private String title;

	@JsonProperty("summary")
	private String summary;

	@JsonProperty("link")
	private String link;

	@JsonProperty("share_url")
	private String share_url;

	@JsonProperty("share_img")
	private String share_img;

	/**
	 * Because the text "null" can arrive here, a caller must handle that string, as well as a real
	 * null, before calling Integer.parseInt.
	 */
	@JsonProperty("unread_count")
	private String unread_count;

	/**
	 * Primitive int, so a missing key reads as 0, which is not 1 and so not a favourite.
	 */
	@JsonProperty("if_collections")
	private int if_collections;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(String unread_count) {
		this.unread_count = unread_count;
	}

	public int getIf_collections() {
		return if_collections;
	}

	public void setIf_collections(int if_collections) {
		this.if_collections = if_collections;
	}
}
