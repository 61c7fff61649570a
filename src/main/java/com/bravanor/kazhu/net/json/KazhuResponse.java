package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope of every server reply: errorCode 0 (or absent) is success, any other value a
 * failure described by errorMessage. Unknown keys are ignored here and in every reply class
 * that extends this one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KazhuResponse implements Serializable {

	/**
	 * Both fields are part of the serialized form of every subclass.
	 */
	private static final long serialVersionUID = -167905516477501043L;

	/**
	 * This is an int, so a missing key reads as 0 and therefore as success. A non-numeric value
	 * fails the whole parse instead.
	 */
	@JsonProperty("errorCode")
	private int errorCode;

	@JsonProperty("errorMessage")
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
