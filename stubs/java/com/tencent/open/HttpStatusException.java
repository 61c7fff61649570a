/*
 * Stand-in for the Tencent QQ SDK (com.tencent.open), which no registry serves: the exception an
 * IRequestListener is given when the open API answers with an HTTP error status.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
