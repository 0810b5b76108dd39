/*
 * Wraps the system DownloadManager to fetch an installer package into a public download folder and
 * later open it for installation, tracking one download per caller-chosen key. startDown cancels
 * any earlier download under that key, enqueues a new request and records the returned id in
 * default shared preferences under that key. downloadOk and downloadStop read that id back, so
 * they act only after startDown has stored one for the same key.
 */
package com.pelrerex.xsp.cn.server;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelrerex.xsp.cn.config.Config;

@SuppressLint("NewApi")
public class MyDownServer 
{
	private Context mContext;
	private DownloadManager downloadManager;
	/**
	 * Maps each download key to its latest DownloadManager id; entries survive restarts until
	 * downloadStop removes them.
	 */
	private SharedPreferences sharePrefs;
	
	@SuppressLint("InlinedApi")
	public MyDownServer(Context context) {
		super();
		// The application context keeps no activity alive, but starting activities from it needs
		// the new-task flag used below.
		mContext = context.getApplicationContext();
		downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
	}
	
	/**
	 * commit writes synchronously, so the id is on disk before startDown returns it.
	 */
	private void setDownID(String downKey,long id)
	{
		//保存id
		sharePrefs.edit().putLong(downKey, id).commit();
	}
	
	/**
	 * 拿最新的任务ID
	 */
	private long getDownID(String downKey)
	{
		// -1 means no download is recorded for the key, and callers test for it before touching
		// the manager.
		if(sharePrefs.contains(downKey))
			return sharePrefs.getLong(downKey, -1);
		else
			return -1;
	}
	
	/**
	 * 开始下载
	 * @param title 下载提示名称
	 * @param apkName apk下载完成后的名字
	 * @param url 下载路径
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
    public long startDown(String downKey,String title ,String apkName, String url ) 
	{
		// Keeps at most one live download per key: a second startDown for the same key cancels the
		// first and overwrites its stored id.
		downloadStop(downKey);
		//设置下载属性
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		request.setTitle(title);
		request.setDescription(title + apkName);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setShowRunningNotification(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setAllowedOverRoaming(true);//可以在漫游的网络下进行
		request.allowScanningByMediaScanner();// 允许使用MediaScanner扫描
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// Returns null for a missing or unknown extension, and that null is passed on as the
		// request's type.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		//如果我们希望下载的文件可以被系统的Downloads应用扫描到并管理，
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Config.DISK_DOWNLOAD, apkName);
		
		long id = downloadManager.enqueue(request);
		setDownID(downKey, id);
		return id;
	}
	
	/**
	 * 下载提示
	 */
	@SuppressLint("InlinedApi")
	public void downloadCheck(String downKey)
	{
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	

	public void downloadCheck(long id)
	{
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		Cursor cursor = downloadManager.query(query);
		cursor.moveToFirst();
		cursor.close();
	}
	
	/**
	 * 下载完成
	 */
	@SuppressLint("NewApi")
	public void downloadOk(String downKey)
	{
		Toast.makeText(mContext, "下载完成\t", Toast.LENGTH_SHORT).show();
		long id = getDownID(downKey);
		if(id != -1)
		{
			Uri uri = downloadManager.getUriForDownloadedFile(id);
			// getUriForDownloadedFile gives null unless the download finished successfully, so
			// nothing is launched for a failed or unfinished one.
			if(uri!=null)
			{
				Intent install = new Intent(Intent.ACTION_VIEW);
				// The read grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				install.setDataAndType(uri, "application/vnd.android.package-archive");
				mContext.startActivity(install);
			}
		}
	}
	
	public void downloadStop(String downKey)
	{
		long id = getDownID(downKey);
		if(id != -1)
		{
			// remove cancels the download and deletes its file; clearing the key afterwards makes
			// later getDownID calls return -1.
			downloadManager.remove(id);
			sharePrefs.edit().remove(downKey).commit();
		}
	}

}
