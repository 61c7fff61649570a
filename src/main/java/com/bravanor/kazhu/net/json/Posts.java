/*
 * Jackson-bound page of promotional posts: the KazhuResponse envelope, a list of Post elements and
 * an item count.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 优惠列表; count below the page size means the last page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Posts extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -4743600621919804144L;

	@JsonProperty("posts")
	private List<Post> posts;

	/**
	 * Primitive int, so a missing "count" reads as 0, which is below any positive page size and so
	 * counts as the last page.
	 */
	@JsonProperty("count")
	private int count;

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
