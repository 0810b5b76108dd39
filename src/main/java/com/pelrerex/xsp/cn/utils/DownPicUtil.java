/*
 * downPic runs download on a new thread, and only a returned file is posted to the main looper for
 * the listener. download names the file after the current time in milliseconds and copies the
 * response body into it. On any error it logs, deletes the partial file and returns null.
 */
package com.pelrerex.xsp.cn.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an image from the web to the public Pictures folder on a background thread, then reports
 * the file's path on the main thread. A failed download reports nothing.
 */
public class DownPicUtil {

	public interface DownFinishListener {
		void getDownPath(String path);
	}

	public static void downPic(final String url, final DownFinishListener downFinishListener) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread calls
		// downPic.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final File file = download(url);
				if (file != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							downFinishListener.getDownPath(file.getAbsolutePath());
						}
					});
				}
			}
		}.start();
	}

	private static File download(String url) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The folder may not exist yet; mkdirs does nothing when it already does.
			dir.mkdirs();
			file = new File(dir, System.currentTimeMillis() + ".jpg");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 20 s per read before a timeout exception ends the
			// download.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// read returns -1 at the end of the body, and each pass writes only the len bytes
				// just read.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			Log.e("DownPicUtil", "image download failed", e);
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
