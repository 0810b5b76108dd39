/*
 * Helpers for the push alias setup. isEmpty treats null and whitespace-only text alike.
 * isValidTagAndAlias checks text against one precompiled pattern. showToast moves to the main
 * looper before touching the UI, and isConnected asks the connectivity service for the active
 * network.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Small helpers of the push alias setup: network state, toasts from any thread, alias checks.
 */
public class ExampleUtil {
	/**
	 * The pattern is anchored at both ends and uses a + quantifier, so the whole text must match
	 * and an empty string is rejected.
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Letters, digits, Chinese characters and _!@#$&*+=.| only. */
	public static boolean isValidTagAndAlias(String s) {
		// A null s throws NullPointerException from matcher.
		return TAG_ALIAS.matcher(s).matches();
	}

	/** Shows a short toast on the main thread; callbacks may come from another thread. */
	public static void showToast(final String toast, final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
