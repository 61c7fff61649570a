package com.bravanor.kazhu.util;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Lower-case hex MD5 as MD5Util gives it (32 characters); null for empty input, which
	 * MD5Util does not digest.
	 */
	public static String getMD5(byte[] source) {
		byte[] digest = MD5Util.md5sum(source);
		return digest == null ? null : MD5Util.convertToHexString(digest);
	}
}
