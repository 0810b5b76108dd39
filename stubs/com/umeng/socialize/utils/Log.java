// Stands in for the share SDK's Log utility (the 4.x share SDK is not available): passes on to
// android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
