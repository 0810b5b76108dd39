// Stands in for the share SDK's SocializeConfig (the 4.x share SDK is not available): the service
// settings the app touches. Nothing is shown or signed in here, so the calls have no effect and no
// sign-in handler is ever waiting for an activity result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void closeToast() {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** Always null: no sign-in is ever started. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
