/*
 * Response holder that Jackson fills with a single Post under the key post, besides whatever
 * KazhuResponse binds; unknown keys are ignored.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 单条优惠
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdPost extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 8598027553633983681L;

	@JsonProperty("post")
	private Post post;

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}
}
