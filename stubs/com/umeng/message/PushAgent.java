// Stands in for the push SDK's PushAgent (no usable artifact of that SDK is served): it receives
// no pushes, but keeps the notification click handler the app registers so that a run or a test
// can hand it a click as the push service would:
//   PushAgent.getInstance(context).getNotificationClickHandler().dealWithCustomAction(context, message)
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	/** One agent for the process. */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	/** Not called by the app: the handler a notification click would be handed to, or null. */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
