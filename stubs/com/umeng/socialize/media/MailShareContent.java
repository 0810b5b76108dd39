// Stands in for the share SDK's MailShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {

	public MailShareContent(UMImage image) {
	}
}
