/*
 * Writes messages to the Android log under one fixed tag, but only after setDebug(true); the
 * static flag starts out false.
 */
package com.pelrerex.xsp.cn.utils;

import android.util.Log;

public class DebugLog {
	private final static String TAG = "jason";
	private static boolean IS_DEBUG=false;
	public static void setDebug(boolean flag){
		IS_DEBUG = flag;
	}
	public static void i(String msg) {
		if(IS_DEBUG)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if(IS_DEBUG)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if(IS_DEBUG)
			Log.e(TAG, msg);
	}
}
