// Stands in for the share SDK's UMSsoHandler (the 4.x share SDK is not available): a platform's
// sign-in/registration handler. No platform is registered or signed in here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void setTargetUrl(String url) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
