/*
 * Binds the emails array of a reply into a list of plain address strings; a missing key leaves it
 * null and an empty array gives an empty list.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 已绑定的邮箱
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailModel extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = 1176294036002193707L;

	@JsonProperty("emails")
	private List<String> emails;

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}
}
