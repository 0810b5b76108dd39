// Replaces StringUtils.isEmpty from a device-id SDK's utilities (that SDK is not served).
package com.ta.utdid2.android.utils;

public class StringUtils {

	/** True for null or "", false for anything else, whitespace included. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
