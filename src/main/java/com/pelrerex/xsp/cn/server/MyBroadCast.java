/*
 * The download id in the intent is not read, so every completed download sends the download_key
 * string resource to a new MyDownServer.
 */
package com.pelrerex.xsp.cn.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrerex.xsp.cn.R;

/**
 * Hears DownloadManager's download-complete broadcast and hands the update download to
 * MyDownServer, which starts its install.
 */
public class MyBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			new MyDownServer(context).downloadOk(context.getString(R.string.download_key));
		}
	}
}
