/*
 * Row entity holding a post id, a link and an HTML string, plus the inherited id and timestamps;
 * each string stays null until set.
 */
package com.bravanor.kazhu.db.entity;

public class Favorite extends BaseEntity {

	private String postId;
	private String link;
	private String html;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
