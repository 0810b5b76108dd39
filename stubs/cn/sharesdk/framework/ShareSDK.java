// Stands in for the second share SDK's ShareSDK (that SDK is not available): hands out a platform
// that shares nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		// Ignores both arguments and returns a new Platform on each call, whereas ShareSDK returns
		// the platform known under that name.
		return new Platform();
	}
}
