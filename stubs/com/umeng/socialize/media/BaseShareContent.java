// Stands in for the share SDK's common share-content base (the 4.x share SDK is not available):
// the setters the app calls on every platform's content. Nothing is sent, so nothing is kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public void setShareContent(String text) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(UMImage image) {
	}
}
