/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: the
 * names of the broadcast that the stand-in PushManager sends to the app's own push receiver
 * (com.bravanor.kazhu.receiver.PushMessageReceiver) and that the receiver reads.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	/** Action of a result the push service delivers to the app (declared in the manifest). */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** Extra (String): the method the result answers, e.g. {@link #METHOD_BIND}. */
	public static final String EXTRA_METHOD = "method";

	/** Extra (int): 0 when the method succeeded. */
	public static final String EXTRA_ERROR_CODE = "error_msg";

	/** Extra (String): the result's JSON. */
	public static final String EXTRA_CONTENT = "content";

	/** Result of {@link PushManager#startWork}; its content is the bind JSON. */
	public static final String METHOD_BIND = "method_bind";

	private PushConstants() {
	}
}
