/*
 * Every screen extends this class and must call super.onCreate first. onCreate opens both
 * preference stores, reads the screen size and adds the screen to MyApplication's list, and
 * onDestroy removes it again. Each touch is stamped on MyApplication, and each resume reads
 * MyApplication.isLock and may push the gesture unlock screen on top. A subclass calls
 * setContentView(false, layout) and then initTitle() before any setCurrentTitle, because those
 * write to the views that initTitle looks up. initProvinceDatasText() fills the shared picker maps
 * and the current selection for screens that use the province, city and district data.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.store.FileHelper;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.model.CityModel;
import com.pelrerex.xsp.cn.model.DistrictModel;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the app's screens: the shared stores and fields, the title bar, toasts, the progress
 * dialog, start helpers, and the joining of each screen to MyApplication (screen list, touch
 * time, gesture lock on resume). The listener methods do nothing, so subclasses override only
 * what they use.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener, ViewPager.OnPageChangeListener, Handler.Callback,
		ISimpleDialogListener {

	/**
	 * Preferences of Config.file_userLoginedInfo: the login flag, session keys and profile fields
	 * that clearLogininfo blanks.
	 */
	protected FileHelper fileHelper;
	/**
	 * Preferences of Config.file_userConfig; it holds gesture_pwd, and clearLogininfo leaves it
	 * alone.
	 */
	protected FileHelper fileHelperConfig;
	protected MyApplication myApplication;
	protected Context mContext;
	/**
	 * Not assigned here; a subclass that posts to it must create it first.
	 */
	protected Handler handler;
	/**
	 * Pixel width and height of the default display, read once in onCreate.
	 */
	protected int width;
	protected int height;
	protected ImageLoader imageLoader;

	protected LinearLayout linearLeft;
	protected LinearLayout linearRigth;
	protected ImageView iv_left;
	protected TextView tv_left;
	protected ImageView iv_right;
	protected TextView tv_right;
	protected View btnRight;
	protected ImageView iv_title_jilu;
	private TextView tv_head_title;

	/** Province, city and district picker data, filled by initProvinceDatasText(). */
	protected String[] mProvinceDatas;
	/**
	 * Province name to province id.
	 */
	protected Map<String, String> mProvinceIdDatas = new HashMap<String, String>();
	/**
	 * Province name to its city names, in file order.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * City name to its id and district list; a repeated city name overwrites the earlier entry.
	 */
	protected Map<String, CityModel> mCitisIdDatasMap = new HashMap<String, CityModel>();
	/**
	 * City name to its district names, index-aligned with that city's CityModel district list.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * The current selection stays "" until initProvinceDatasText() sets it to the first province,
	 * city and district.
	 */
	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = "";
	protected String mCurrentProviceId = "";
	protected String mCurrentCityId = "";
	protected String mCurrentDistrictId = "";

	/**
	 * Created on the first showProgress and then reused for the life of the screen.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True by default, so every screen checks the lock on resume unless setVerify(false) was
	 * called.
	 */
	private boolean verify = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is inflated here: subclasses set their theme before setContentView.
		mContext = this;
		// The cast needs the manifest's application class to be MyApplication.
		myApplication = (MyApplication) getApplication();
		fileHelper = new FileHelper(this, Config.file_userLoginedInfo);
		fileHelperConfig = new FileHelper(this, Config.file_userConfig);
		imageLoader = ImageLoader.getInstance();
		// Read from the default display rather than from this screen's layout, so the size is
		// known before any view is measured.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Paired with removeActivity in onDestroy; a subclass that skips super.onCreate never
		// joins the list.
		MyApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 5-minute lock: MyApplication sets isLock while the app sits in the background. As at
		// start and log-in, it asks only a logged-in user whose gestures are on.
		if (verify && myApplication.isLock && "true".equals(fileHelper.getShareProf("islogin"))
				&& !"no".equals(fileHelperConfig.getShareProf("gesture_pwd"))
				&& myApplication.getLockPatternUtils().savedPatternExists()) {
			// This is reached only when all five tests pass. A missing islogin fails the "true"
			// test, while a missing gesture_pwd counts as switched on. The unlock screen opens in
			// login mode on top of this one, which stays on the stack.
			Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
			intent.putExtra(UnlockGesturePasswordActivity.INTENT_MODE,
					UnlockGesturePasswordActivity.GESTURE_MODE_LOGIN);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The screen leaves MyApplication's list before the framework tears it down.
		MyApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stamped for every touch event the window hands this screen, before any view sees it, so
		// a touch that a view consumes still counts.
		myApplication.setLastTouchTime();
		return super.dispatchTouchEvent(ev);
	}

	/** Switches the gesture-lock check on resume on or off (the lock screen switches it off). */
	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	/** Sets the layout; false drops the window's own title bar (every screen draws its own). */
	public void setContentView(boolean showWindowTitle, int layoutResID) {
		if (!showWindowTitle) {
			// The feature must be requested before the content is set; Android rejects
			// requestWindowFeature once setContentView has run.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(layoutResID);
	}

	/** Looks up the title-bar views of the layout (include_title). */
	protected void initTitle() {
		// An id missing from the layout leaves its field null; the setCurrentTitle overloads need
		// tv_head_title and linearRigth.
		linearLeft = (LinearLayout) findViewById(R.id.linear_title_left);
		linearRigth = (LinearLayout) findViewById(R.id.linear_title_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btnRight = findViewById(R.id.btnRight);
		iv_title_jilu = (ImageView) findViewById(R.id.iv_title_jilu);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
	}

	/** Centre title; the right area is hidden (x is unused). */
	public void setCurrentTitle(int titleRes, int x) {
		// Resolves the string resource and passes it on to the String overload.
		setCurrentTitle(getString(titleRes), x);
	}

	public void setCurrentTitle(String title, int x) {
		tv_head_title.setText(title);
		// GONE rather than INVISIBLE, so the right area takes no space in the bar.
		linearRigth.setVisibility(View.GONE);
	}

	/** Centre title; the right area gets the visibility rightVisibility (a and b are unused). */
	public void setCurrentTitle(int titleRes, int a, int b, int rightVisibility) {
		tv_head_title.setText(titleRes);
		linearRigth.setVisibility(rightVisibility);
	}

	/**
	 * Centre title; the right area gets the visibility rightVisibility. left, right (null allowed)
	 * and res are unused.
	 */
	public void setCurrentTitle(String title, String left, String right, int res, int rightVisibility) {
		tv_head_title.setText(title);
		linearRigth.setVisibility(rightVisibility);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgress() {
		// The default message is the string resource loading.
		showProgress(getString(R.string.loading));
	}

	/** Shows one modal progress dialog; a repeated call only changes its message. */
	public void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// The back key cannot dismiss it; only closeProgress does.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		// Checked so that a second call while the dialog is showing only updates the text.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** Hides the progress dialog; does nothing when none is showing. */
	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Starts cls with the extras of bundle (null for none). */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** Starts cls; finishSelf also closes this screen. */
	public void startActivity(Class<?> cls, boolean finishSelf) {
		startActivity(new Intent(this, cls));
		// finish comes after startActivity, so the new screen is launched from this one before it
		// closes.
		if (finishSelf) {
			finish();
		}
	}

	/** Starts cls with one String extra; finishSelf also closes this screen. */
	public void startActivity(String key, String value, Class<?> cls, boolean finishSelf) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
		if (finishSelf) {
			finish();
		}
	}

	/** The String extra key of the launching intent, or "" when it is absent. */
	public String getStringExtra(String key) {
		String value = getIntent().getStringExtra(key);
		// The result is never null, so callers can call equals on it directly, as the TAG checks
		// do.
		return value == null ? "" : value;
	}

	/** Logs out locally: islogin becomes "false" and the session and profile keys are blanked. */
	protected void clearLogininfo() {
		// With islogin no longer "true", onResume stops asking for the gesture.
		fileHelper.putShareProf("islogin", "false");
		// The pattern text kept under phone + "lock" and everything in fileHelperConfig are not in
		// this list, so they outlast the logout.
		String[] keys = { "access_key", "access_id", "des_key", "realname", "bankImg", "idCard",
				"bankPhone", "bankCard", "bank", "jxBank", "jxCard", "bankStatus", "userStatus",
				"bankCodeStatus", "cashFee", "cashFreeNum", "balanceMoney", "perLimit", "dayLimit",
				"bankDetail", "shareTime", "real_status", "phone", "paypassword", "oid_partner",
				"key", "company" };
		for (String key : keys) {
			// Values are overwritten with "", not removed.
			fileHelper.putShareProf(key, "");
		}
	}

	/**
	 * Fills the picker data from the asset area.json: an array of provinces {id, name, cities},
	 * each city {id, name, districts}, each district {id, name}. Maps are keyed by name, so city
	 * names are unique; district names keep the order of CityModel.getDistrictList().
	 */
	protected void initProvinceDatasText() {
		try {
			// The delimiter \A matches only at the start of the input, so next() returns the whole
			// file as one token; an empty file makes next() throw.
			Scanner scanner = new Scanner(getAssets().open("area.json"), "UTF-8").useDelimiter("\\A");
			JSONArray provinces = new JSONArray(scanner.next());
			scanner.close();
			// Sized from the array, so names keep the file's order; index 0 becomes the default
			// province below.
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				mProvinceIdDatas.put(mProvinceDatas[i], province.getString("id"));
				JSONArray cities = province.getJSONArray("cities");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					JSONArray districts = city.getJSONArray("districts");
					// districtNames and districtList are filled by the same k, so a district's
					// name index is also its model's index.
					String[] districtNames = new String[districts.length()];
					List<DistrictModel> districtList = new ArrayList<DistrictModel>();
					for (int k = 0; k < districts.length(); k++) {
						JSONObject district = districts.getJSONObject(k);
						districtNames[k] = district.getString("name");
						districtList.add(new DistrictModel(districtNames[k], district.getString("id")));
					}
					mDistrictDatasMap.put(cityNames[j], districtNames);
					mCitisIdDatasMap.put(cityNames[j], new CityModel(cityNames[j], city.getString("id"), districtList));
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
		} catch (Exception e) {
			// Any failure, whether a missing asset, bad JSON or a missing key, is rethrown
			// unchecked, so the caller gets the cause instead of going on with half-filled maps.
			throw new RuntimeException("area.json", e);
		}
		// These lines sit outside the try, so the file needs at least one province whose first
		// city has a district, or they throw. Example: with [{id 1, name A, cities [{id 11, name
		// B, districts [{id 111, name C}]}]}] the current names become A, B, C and the ids 1, 11,
		// 111.
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentProviceId = mProvinceIdDatas.get(mCurrentProviceName);
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		mCurrentCityId = mCitisIdDatasMap.get(mCurrentCityName).getId();
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		mCurrentDistrictId = mCitisIdDatasMap.get(mCurrentCityName).getDistrictList().get(0).getId();
	}

	/**
	 * Screens that override onClick handle the title back themselves (GreateFundsSueccessActivity
	 * keeps the screen open for some tags). For screens that only register linearLeft
	 * (WithdrawCashSuccessActivity, BankCodeListActivity) the title back closes the screen.
	 */
	@Override
	public void onClick(View v) {
		try {
			// getMethod finds the most-derived public onClick, so its declaring class is
			// BaseActivity only when no subclass overrides it. Example:
			// CreateGesturePasswordActivity overrides onClick, so its super.onClick call does not
			// finish the screen here.
			if (v.getId() == R.id.linear_title_left
					&& getClass().getMethod("onClick", View.class).getDeclaringClass() == BaseActivity.class) {
				finish();
			}
		} catch (NoSuchMethodException e) {
			// onClick is public, so getMethod always finds it.
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets a Handler built with this callback go on to its own handleMessage.
		return false;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
