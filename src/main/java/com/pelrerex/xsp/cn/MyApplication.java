/*
 * Sets up process-wide services when the app starts: it stores the device id and version name
 * through a shared FileHelper, configures analytics, the image loader, a LockPatternUtils instance
 * and push-notification click routing. It also keeps a static list of open activities that other
 * screens add to and remove from, so all of them can be finished at once. An idle check shares
 * static Timer state: setLastTouchTime starts it, the timer thread posts to mHandler on the main
 * thread, and verify sets isLock when the app has left the foreground and the unlock screen is not
 * showing.
 */
package com.pelrerex.xsp.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.quavetia.store.FileHelper;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.HomeWebActivity;
import com.pelrerex.xsp.cn.activity.LoginActivity;
import com.pelrerex.xsp.cn.activity.MineBonusActivity;
import com.pelrerex.xsp.cn.activity.UnlockGesturePasswordActivity;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.FloatingImageView;
import com.pelrerex.xsp.cn.view.LockPatternUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication mInstance;
	public static boolean isOldVersion = false;
	/**
	 * Activities add and remove themselves through addActivity and removeActivity; exitAllActivity
	 * and clearAllActivity finish the entries and remove them from this list.
	 */
	public static List<Activity> runingActivities = new ArrayList<Activity>();

	private LockPatternUtils mLockPatternUtils;

	protected static FileHelper fileHelper;
	public FloatingImageView floatImageView;
	/**
	 * Only verify sets this to true; nothing in this class sets it back to false.
	 */
	public boolean isLock = false;

	private static Timer timer;
	private static TimerTask timerTask;
	/**
	 * Shared by startVerify and stopVerify; it stops the same task from being scheduled twice,
	 * which java.util.Timer rejects with IllegalStateException.
	 */
	private static boolean isRunning;

	private PushAgent mPushAgent;
	/**
	 * Reused for every notification click and cleared each time, so it holds only the latest
	 * message's extras.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	protected Map<String, String> mapkey = new HashMap<String, String>();
	/**
	 * Zero means no touch has been recorded yet; only the first call to setLastTouchTime sets it.
	 */
	long lastTimeMillis = 0;

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Must be created before the click handler and the version lookup below, because both
		// write to or read from it.
		fileHelper = new FileHelper(getBaseContext(),
				Config.file_userLoginedInfo);
		fileHelper.putString("deviceId", tm.getDeviceId());

		MobclickAgent.setDebugMode(false);
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initImageLoader(getApplicationContext());
		mInstance = this;

		mLockPatternUtils = new LockPatternUtils(this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// Clearing first stops keys from an earlier notification from deciding this one's
				// action.
				map.clear();
				for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					map.put(key, value);
				}
				// The map holds this notification's extras only. Action "1" opens a web page from
				// "url", "2" an article by "product_id", "3" the home tabs or login depending on the
				// stored login flag, "4" the home tabs, "5" the bonus page; other values do nothing.
				if (map.get("action") != null && !map.get("action").equals("")) {
					if (map.get("action").equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putString("moreurl", map.get("url"));
						final Intent intent = new Intent();
						// 指明这个消息要发给那个activity
						intent.setClass(getApplicationContext(),
								HomeWebActivity.class);
						// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.putExtras(bundle);
						MyApplication.this.startActivity(intent);
					} else if (map.get("action").equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putString("ID", map.get("product_id"));
						final Intent intent = new Intent();
						// 指明这个消息要发给那个activity
						intent.setClass(getApplicationContext(),
								ArticleDetailActivity.class);
						// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.putExtras(bundle);
						MyApplication.this.startActivity(intent);
					}else if (map.get("action").equals("3")){
						// Only the exact stored string "true" counts as logged in; any other value
						// sends the user to the login screen.
						if(fileHelper.getShareProf("islogin")
								.equals("true")){//已登录时进入首页
							final Intent intent = new Intent();
							// 指明这个消息要发给那个activity
							intent.setClass(getApplicationContext(),
									HomeTabActivity.class);
							// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							MyApplication.this.startActivity(intent);
							
						}else{//未登录时跳转到登录界面
							final Intent intent = new Intent();
							// 指明这个消息要发给那个activity
							intent.setClass(getApplicationContext(),
									LoginActivity.class);
							// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							MyApplication.this.startActivity(intent);
						}
					}else if (map.get("action").equals("5")){
						final Intent intent = new Intent();
						// 指明这个消息要发给那个activity
						intent.setClass(getApplicationContext(),
								MineBonusActivity.class);
						// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						MyApplication.this.startActivity(intent);
					}else if (map.get("action").equals("4")){
						final Intent intent = new Intent();
						// 指明这个消息要发给那个activity
						intent.setClass(getApplicationContext(),
								HomeTabActivity.class);
						// 从Application启动activity需要FLAG_ACTIVITY_NEW_TASK
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						MyApplication.this.startActivity(intent);
					}
					
					
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		
		String pkName = this.getPackageName();
		try {
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			// If the package lookup fails, no version is stored and startup continues.
			fileHelper.putString("version", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	/**
	 * Must run before any ImageLoader use. Priority NORM_PRIORITY - 2 is 5 - 2 = 3, LIFO means the
	 * newest request loads first, disk files get MD5 names, and the disk cache under "xsp/Cache"
	 * has no size limit.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "xsp/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 程序终止的时候执行
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 当程序配置发生变化的时候
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 程序内存过低的时候
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * The first call records the time and starts the idle timer. Later calls restart the
	 * five-minute countdown only while less than 5 * 60 * 1000 = 300000 ms have passed since that
	 * first recorded time. After that, the running timer is left as it is.
	 */
	public void setLastTouchTime() {
		long currentTimeMillis = System.currentTimeMillis();
		if (lastTimeMillis == 0) {
			lastTimeMillis = currentTimeMillis;
			startVerify();
		} else {
			if ((currentTimeMillis - lastTimeMillis) < 5 * 60 * 1000) {
				stopVerify();
				startVerify();
			}
		}
	}

	/**
	 * Runs on the main thread through mHandler. It locks only when another app's activity is on
	 * top and the unlock gesture screen is not already showing, so the lock is not set twice while
	 * the user is unlocking.
	 */
	public void verify(){
		boolean topRunning = isRunningForeground(getApplicationContext());
		if(!topRunning&&!UnlockGesturePasswordActivity.IS_SHOW){
			isLock = true;
		}
	}
	
	/**
	 * The field initializer runs while the application object is being constructed on the main
	 * thread, so this handler is bound to the main looper and verify does not run on the timer
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			verify();
		}
	};
	/**
	 * The first check fires 300000 ms after scheduling and then repeats every 300000 ms. The null
	 * checks rebuild the timer and task that stopVerify discarded.
	 */
	public void startVerify() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
		}
		if (!isRunning) {
			timer.schedule(timerTask, 5 * 60 * 1000, 5 * 60 * 1000);
			isRunning = true;
		}
	}

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null for
	 * startVerify to create fresh ones.
	 */
	public void stopVerify() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		isRunning = false;
	}

	/**
	 * Looks only at the top activity of the most recent task and returns true when its package
	 * equals this app's package.
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	public static void addActivity(Activity activity) {
		runingActivities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		runingActivities.remove(activity);
	}

	/**
	 * After each removal, i-- keeps the index on the slot the next entry moved into, so every
	 * listed activity is finished. The timer is then stopped and the process exits.
	 */
	public void exitAllActivity(Context context) {
		if (runingActivities != null) {
			for (int i = 0; i < runingActivities.size(); i++) {
				Activity activity = runingActivities.get(i);
				activity.finish();
				runingActivities.remove(activity);
				i--;
			}
		}
		stopVerify();
		System.exit(0);
	}

	/**
	 * Finishes every tracked activity whose simple class name differs from the given one's, so
	 * that activity and any other instance of its class stay open and listed.
	 */
	public static void clearAllActivity(Activity context) {
		for (int i = 0; i < runingActivities.size(); i++) {
			Activity activity = runingActivities.get(i);
			if (!context.getClass().getSimpleName()
					.equals(activity.getClass().getSimpleName())) {
				activity.finish();
				runingActivities.remove(activity);
				i--;
			}
		}
	}
}
