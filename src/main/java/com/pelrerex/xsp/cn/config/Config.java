/*
 * Holds the store names, the request sign key and the image display options as statics; the one
 * instance from sharedConfigs() exists only for moveCursor.
 */
package com.pelrerex.xsp.cn.config;

import android.os.Environment;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Config {
	/** Store of the login session and profile (FileHelper file name). */
	public static final String file_userLoginedInfo = "userLoginedInfo";
	/** Store of the device settings that survive a logout. */
	public static final String file_userConfig = "userConfig";
	/** Store of the offline list caches. */
	public static final String file_temporary = "temporary";

	/** MD5 salt of the current request; DesignTools sets it to access_key or default_key. */
	public static String sign_key = "";
	/** MD5 salt for requests made without a stored access_key. */
	public static final String default_key = "xsp_default_sign_key";

	/** Public directory type the update apk is downloaded to. */
	public static final String DISK_DOWNLOAD = Environment.DIRECTORY_DOWNLOADS;

	/**
	 * Both option sets keep images in memory and on disk, and both are built once when the class
	 * loads.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();
	public static DisplayImageOptions slideOptions = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

	private static Config config;

	/**
	 * Created on the first call and reused after that.
	 */
	public static Config sharedConfigs() {
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	/** Puts the cursor after the last character. */
	public void moveCursor(EditText editText) {
		// An empty field gives index 0.
		editText.setSelection(editText.getText().length());
	}
}
