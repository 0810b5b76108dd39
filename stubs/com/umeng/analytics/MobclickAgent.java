// Stands in for the analytics SDK's MobclickAgent: the calls the app makes, doing nothing (no
// usage data is collected or sent).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}
}
