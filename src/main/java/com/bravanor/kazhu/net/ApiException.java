package com.bravanor.kazhu.net;

/**
 * A request that did not bring back a usable reply: an HTTP error status (getStatusCode() is that
 * status) or a network failure (getStatusCode() is -1).
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 4817163301937154021L;

	/**
	 * -1 marks a network failure; an HTTP status is never negative, so the two cases cannot be
	 * confused.
	 */
	private final int statusCode;

	public ApiException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
