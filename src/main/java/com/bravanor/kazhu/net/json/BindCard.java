package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 绑卡/验证卡/刷新验证码结果: pic "" means done, otherwise it is the captcha image URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindCard extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 2798167615145849551L;

	/**
	 * A reply without pic leaves null, which is not the "" that means done.
	 */
	@JsonProperty("pic")
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
