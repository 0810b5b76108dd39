// Stands in for the share SDK's UMImage (the 4.x share SDK is not available): an image to share,
// from a drawable id or a URL; nothing is loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resourceId) {
	}

	public UMImage(Context context, String url) {
	}
}
