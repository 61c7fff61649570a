package com.bravanor.kazhu;

import com.bravanor.kaqu.BuildConfig;

/**
 * Static access to build flags only; it has no instances.
 */
public class AppConfigs {

	private AppConfigs() {
	}

	/**
	 * Follows the build type's LOG_DEBUG switch, so release builds log nothing.
	 */
	public static boolean isDebug() {
		return BuildConfig.LOG_DEBUG;
	}

	/**
	 * Sent to the server as login_version and client_id.
	 */
	public static String getVersionCode() {
		// VERSION_CODE as decimal text, for example 23 becomes "23".
		return String.valueOf(BuildConfig.VERSION_CODE);
	}
}
