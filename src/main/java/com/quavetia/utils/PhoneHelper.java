/*
 * Static device helpers, each reading one system service or resource through the given Context:
 * network state, keyboard hiding, version code, screen and system bar sizes, and the telephony
 * device id.
 */
package com.quavetia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PhoneHelper {

	/** True when a network connection is up. */
	public static boolean getNetActiveState(Context context) {
		// Same check as ExampleUtil.isConnected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideInputSoft(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the window holding view; a view that is not
		// attached to a window has no token to pass.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The app's versionCode as text, "" if the package cannot be read. */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getSystemDimen(context, "navigation_bar_height");
	}

	private static int getSystemDimen(Context context, String name) {
		// Looks the dimension up by name in the platform's resources. A missing name gives id 0,
		// and the helper then returns 0 instead of throwing.
		int id = context.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The device id. */
	public static String IEMI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
