/*
 * cacheDirs lists the three folders. getTotalCacheSize adds up the ones that isCounted does not
 * skip and formats the sum. clearAllCache empties all three folders and the image loader's memory
 * cache. The folders themselves are kept; only their contents are deleted.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The settings screen's cache row: the size of the app's caches (its cache folders and the image
 * cache folder MyApplication gives the image loader), and clearing them.
 */
public class DataCleanManager {

	private static File[] cacheDirs(Context context) {
		// getExternalCacheDir can return null when there is no external storage; both callers
		// allow for a null entry.
		return new File[] { context.getCacheDir(), context.getExternalCacheDir(),
				StorageUtils.getOwnCacheDirectory(context, "xsp/Cache") };
	}

	/** e.g. "0KB", "12.5KB", "3.2MB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = 0;
		File[] dirs = cacheDirs(context);
		for (int i = 0; i < dirs.length; i++) {
			if (!isCounted(dirs, i)) {
				size += getFolderSize(dirs[i]);
			}
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		for (File dir : cacheDirs(context)) {
			deleteContents(dir);
		}
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** True when dirs[i] is missing, or lies inside a folder listed before it. */
	private static boolean isCounted(File[] dirs, int i) {
		if (dirs[i] == null) {
			return true;
		}
		// Adding the separator to both paths keeps a folder named cache2 from counting as inside
		// cache, and makes an equal path count as inside.
		String path = dirs[i].getAbsolutePath() + File.separator;
		for (int j = 0; j < i; j++) {
			if (dirs[j] != null && path.startsWith(dirs[j].getAbsolutePath() + File.separator)) {
				return true;
			}
		}
		return false;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				// A folder is emptied first, because File.delete fails on a folder that still has
				// entries.
				child.delete();
			}
		}
	}

	private static String getFormatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		// Example: 1536 bytes gives 1.5KB. 5242880 bytes gives 5120 KB, which is 1024 or more, so
		// the result is 5MB. 0 bytes gives 0KB.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024) + "GB";
	}
}
