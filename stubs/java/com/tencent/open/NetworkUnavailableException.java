/*
 * Stand-in for the Tencent QQ SDK (com.tencent.open), which no registry serves: the exception an
 * IRequestListener is given when no network is available.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
