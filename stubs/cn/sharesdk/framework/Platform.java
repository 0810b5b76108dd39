// Stands in for the second share SDK's Platform (that SDK is not available): the calls the app
// makes, doing nothing.
package cn.sharesdk.framework;

public class Platform {

	public static class ShareParams {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
	}

	public void share(ShareParams params) {
	}
}
