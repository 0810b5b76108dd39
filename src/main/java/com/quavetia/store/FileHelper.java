/*
 * A thin wrapper over one private SharedPreferences file. Its writes use commit, so each put
 * blocks until the value is written.
 */
package com.quavetia.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file per name. putString/getString and putShareProf/getShareProf are two
 * names for the same store, so a value written through one is read through the other. A missing
 * key reads as "".
 */
public class FileHelper {
	private SharedPreferences prefs;

	public FileHelper(Context context, String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Use this form when the default for a missing key must be something other than "".
	 */
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putShareProf(String key, String value) {
		putString(key, value);
	}

	public String getShareProf(String key) {
		return getString(key);
	}
}
