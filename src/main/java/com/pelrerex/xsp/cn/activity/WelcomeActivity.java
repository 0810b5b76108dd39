/*
 * Shows a splash screen, loads an ad image into the title banner and checks the server's minimum
 * version before sending the user on. The update callback either shows an upgrade dialog or starts
 * a short fade, and the end of that fade calls skip(). skip() uses stored login, version and
 * gesture-password preferences to pick the guide, the home tabs or the gesture setup screen. The
 * dialog's positive button downloads the APK from downloadUrl, which the update callback sets.
 * MyBroadCast is registered for download-complete events while the activity lives.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.server.MyBroadCast;
import com.pelrerex.xsp.cn.server.MyDownServer;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils.ConnectionsCallback;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.ExampleUtil;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.LockPatternView;
import com.pelrerex.xsp.cn.view.LockPatternView.Cell;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity implements ISimpleDialogListener{

	private static final int LOAD_DISPLAY = 1000;
	
	private ImageView iv_bottom, iv_title;
	private LinearLayout linear_welcome;
	private FileHelper fileHelper,fileHelperConfig;
	private MyBroadCast myBroadCast;
	private int width;
	/**
	 * Stays empty until a successful version check fills it, and onPositiveButtonClicked reads it,
	 * so a download only gets a URL after that check.
	 */
	private String downloadUrl = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome);
		myBroadCast = new MyBroadCast();
		// Two preference stores: the login store holds islogin, phone, VersionCode and each
		// phone's lock pattern; the config store holds gesture_pwd and want_gesture.
		fileHelper = new FileHelper(getBaseContext(), Config.file_userLoginedInfo);
		fileHelperConfig = new FileHelper(getBaseContext(), Config.file_userConfig);
		findView();
	}

	private void findView() {
		width = PhoneHelper.getScreenWidth(getBaseContext());
		linear_welcome = (LinearLayout) findViewById(R.id.linear_welcome);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		// The banner is stretched to the full screen width before any ad image arrives.
		iv_title.getLayoutParams().width = width;
		
		//轮播
		loadingSlideThree();
		// Both requests run at the same time and their callbacks may come back in either order;
		// only the version check leads on to navigation.
		checkUpdata();
	}

	
	private void loadingSlideThree() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_open");

		String strForm = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetAdListByCode, DesignTools.design(strForm),
				new ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						// msgWhat is not checked here. An empty or failed result gives an empty
						// list, and the banner keeps its layout image.
						JSONObject jsonData = Tool.getJsonObject(result);
						
						String data = Tool.getString(jsonData, "data");
						
						List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
						noticeDatas.addAll(Tool.getListMapByJsonArrayString(data));

						if (noticeDatas.size() != 0) {
							// Only the first ad is shown, and its image path is appended to
							// Api.cgimghost.
							imageLoader.displayImage(Api.cgimghost + noticeDatas.get(0).get("image"), iv_title,Config.options);
						}
					}
				});
	}

	/**
	 * 新版本检测
	 */
	private void checkUpdata() {
		new AsyncTaskUtils().request_post(Api.cgupdateVersion, DesignTools.design(), new ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {
				Log.v("callBack=api==msgWhat==", api + "****" + msgWhat);
				// Only msgWhat 1 is treated as a reply. Any other value shows a status tip and
				// still continues, so a network failure never blocks start-up.
				if (msgWhat == 1) {
					JSONObject jsonObj = Tool.getJsonObject(result);
					String code = Tool.getString(jsonObj,"code");
					if (code.equals("0")) {
						String data = Tool.getString(jsonObj,"data");
						String lowest_versions = Tool.getString(data,"version");
						String version = PhoneHelper.getVersionCode(getBaseContext());
						String must = Tool.getString(data, "must");
						downloadUrl = Tool.getString(data, "url");
						Log.v("downloadUrl====",downloadUrl);
						// The versions are compared as integers. For example, installed "12"
						// against lowest "15" gives 12 < 15, so the dialog is shown; an equal or
						// higher version goes straight to the animation.
						if (ParseUtils.string2int(version) < ParseUtils.string2int(lowest_versions)) {
							// A must value of "1" gives a dialog with no cancel button that cannot
							// be dismissed. Its only action starts the download, so startAnima is
							// never reached from this branch.
							if (must.equals("1")) {
								SimpleDialogFragment.createBuilder(WelcomeActivity.this, getSupportFragmentManager()).setTitle(R.string.news_tips)
										.setMessage("您当前的版本过低，请点击升级！").setPositiveButtonText(R.string.action_sure)
										.setRequestCode(1).setCancelable(false).setCancelableOnTouchOutside(false).show();	
							}else{
								// In the optional dialog the cancel button leads to
								// onNegativeButtonClicked, which resumes the normal start.
								SimpleDialogFragment.createBuilder(WelcomeActivity.this, getSupportFragmentManager()).setTitle(R.string.news_tips)
								.setMessage("您当前的版本过低，请点击升级！").setPositiveButtonText(R.string.action_sure)
								.setNegativeButtonText(R.string.action_cancle)
								.setRequestCode(1).setCancelable(false).setCancelableOnTouchOutside(false).show();	
							}
						}else{
							startAnima();
						}
					}else{
						startAnima();
					}
				}else{
					startAnima();
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}

			}

		});
	}

	private AlphaAnimation start_anima;

	private void startAnima() {
		// Fades from 0.9 to full opacity over one second; the end of this animation is the only
		// place skip() is called.
		start_anima = new AlphaAnimation(0.9f, 1.0f);
		start_anima.setDuration(1000);// 1000ms
		linear_welcome.startAnimation(start_anima);
		start_anima.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				skip();
			}
		});

	}

	private void skip() {
		// False on first install or after an upgrade changes the version code, which sends the
		// user to the guide.
		if (compareVersionCode()) {
			// Only the exact string "true" counts as logged in.
			if (fileHelper.getShareProf("islogin").equals("true")) {
				String gesturepwdEnable = fileHelperConfig.getShareProf("gesture_pwd");
				if ("no".equals(gesturepwdEnable)) {
					// When MyApplication.isOldVersion is set, the activity just finishes without
					// opening the home tabs.
					if (!MyApplication.isOldVersion)
						startActivity(new Intent(getBaseContext(), HomeTabActivity.class));
					finish();
					return;
				}

				// The pattern key is the stored phone number followed by "lock", so each account
				// keeps its own pattern.
				String gesturepwd = fileHelper.getShareProf(fileHelper.getShareProf("phone")+"lock");
				if (gesturepwd.length() > 0) {
					List<Cell> mChosenPattern = new ArrayList<Cell>();
					// Utils.spitStr splits the stored string into cell tokens, and each token
					// becomes a LockPatternView cell that is passed to the application's lock
					// utilities.
					String[] cells = Utils.spitStr(gesturepwd);
					for (String cell : cells) {
						mChosenPattern.add(LockPatternView.Cell.getCell(cell));
						MyApplication.getInstance().getLockPatternUtils().saveLockPattern(mChosenPattern);
					}

					Intent intent = new Intent();
					if (!MyApplication.isOldVersion) intent = new Intent(WelcomeActivity.this, HomeTabActivity.class);
					// The "WELCOME" tag tells the next screen it was opened from the splash
					// screen.
					intent.putExtra("TAG", "WELCOME");
					if (!MyApplication.isOldVersion) startActivity(intent);
					finish();
				} else {
					// If no pattern is stored, want_gesture decides whether to offer pattern
					// setup; it defaults to "no".
					String want_gesture = fileHelperConfig.getString("want_gesture", "no");
					if ("no".equals(want_gesture)) {
						startActivity(new Intent(WelcomeActivity.this, HomeTabActivity.class));
						finish();
					} else {
						// The home tabs start first and the gesture creation screen opens on top
						// of them.
						startActivity(new Intent(WelcomeActivity.this, HomeTabActivity.class));
						finish();
						Intent intent = new Intent(WelcomeActivity.this, CreateGesturePasswordActivity.class);
						intent.putExtra("TAG", "WELCOME");
						startActivity(intent);
						finish();
					}
				}

			} else {
				if (!MyApplication.isOldVersion)
					startActivity(new Intent(getBaseContext(), HomeTabActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(getBaseContext(), GuideActivity.class));
			finish();

			// The current version is saved after the guide opens, so later launches pass
			// compareVersionCode.
			String versionCode = PhoneHelper.getVersionCode(getBaseContext());
			fileHelper.putShareProf("VersionCode", versionCode);
		}
	}

	/**
	 * 比较VersionCode
	 */
	private boolean compareVersionCode() {
		// This is a plain string comparison, so a missing stored value never matches the installed
		// version.
		return PhoneHelper.getVersionCode(getBaseContext()).equals(fileHelper.getShareProf("VersionCode"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with the download started by the positive button, so MyBroadCast sees its
		// completion; the receiver is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(myBroadCast, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadCast);
	}

	/**
	 * 添加信息提示对话框监听
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Both update dialogs use request code 1.
		if (requestCode == 1) {

			MyDownServer down = new MyDownServer(getBaseContext());
			down.startDown(getString(R.string.download_key), getString(R.string.downloading), getString(R.string.apk_name),downloadUrl);
			Toast.makeText(getBaseContext(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Only the optional update dialog has this button, so declining continues the normal
		// start.
		startAnima();
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	public static boolean isForeground = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageReceiver mMessageReceiver;

	/**
	 * Reads only intents whose action is MESSAGE_RECEIVED_ACTION, building text from the message
	 * and, when ExampleUtil.isEmpty reports it non-empty, the extras.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message" + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras" + " : " + extras + "\n");
				}
			}
		}
	}
}
