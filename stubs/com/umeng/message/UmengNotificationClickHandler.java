// Stands in for the push SDK's UmengNotificationClickHandler (no usable artifact of that SDK is
// served): told when the user opens a notification whose action is custom; the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
