/*
 * Logs a user in with the phone number shown on screen and a typed password, then moves on to the
 * page named by the TAG extra. A click on the login button builds a phone and password map, posts
 * it to Api.cgLogin and, on code "0", saves the returned keys and the login state through
 * fileHelper. It then either restores a saved gesture pattern or, unless the user has opted out,
 * shows a gesture prompt whose button callbacks carry the flow on. In every other case it starts a
 * second request that caches the user profile and, without waiting for it, navigates by TAG. TAG
 * also decides which stored phone number is shown and what the back key does.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.ExampleUtil;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.LockPatternView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 账号+密码登录页面
 */
@SuppressLint("DefaultLocale")
public class LoginActivity extends BaseActivity {

	private Button btn_login;
	private EditText ed_pwd;
	private EditText ed_verification;
	private TextView tv_phonenum;
	private TextView tv_refresh;
	private ImageView iv_verification;
	/**
	 * Filled from the screen at click time: phoneNum in the login and forgot-password branches,
	 * pwd in the login branch.
	 */
	public String phoneNum = "";
	public String verificationcode = "";
	public String pwd = "";
	private boolean hasMeasured = false;
	private long mExitTime;
	private TextView tv_forgetPwd;
	// 来源页面标识
	private String TAG;
	private TextView tv_change_account;
	/**
	 * Static, so it can be read without an instance: true from onResume until onDestroy.
	 */
	public static boolean IS_SHOW = false;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_login);
		initTitle();
		findView();

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// TAG is read again in onResume, and the push callbacks below also use it as their Log
		// tag.
		TAG = getStringExtra("TAG");

		if (TAG.equals("GESTURE")) {
			iv_left.setVisibility(View.VISIBLE);
			setCurrentTitle(R.string.login, 0);
		} else {
			setCurrentTitle(R.string.login, 0);
			iv_left.setVisibility(View.VISIBLE);
		}
		linearLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_SHOW = true;
		TAG = getStringExtra("TAG");
		// Finishes this page when it was opened with TAG "LOGINCREATEGESTURE".
		if (TAG.equals("LOGINCREATEGESTURE")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IS_SHOW = false;
	}

	/**
	 * 控件初始化
	 */
	private void findView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		ed_verification = (EditText) findViewById(R.id.ed_verification);

		// REGISTER shows the number saved at registration and PRELOGIN always shows "phone". Any
		// other TAG sets "phone" only when it is non-empty, so an empty value leaves the layout's
		// own text in place.
		if (TAG.equals("REGISTER")) {
			tv_phonenum.setText(fileHelper.getShareProf("registphone"));
		}
		else if(TAG.equals("PRELOGIN")){
			tv_phonenum.setText(fileHelper.getShareProf("phone"));
		}
		else {
			if (fileHelper.getShareProf("phone").length() > 0) {
				tv_phonenum.setText(fileHelper.getShareProf("phone"));
			}
		}

		tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tv_forgetPwd.setOnClickListener(this);
		tv_forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_change_account = (TextView) findViewById(R.id.tv_change_account);
		tv_change_account.setOnClickListener(this);
		tv_change_account.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.btn_login:// 登录
			// Spaces are stripped, so "12 34 56" is sent as "123456".
			phoneNum = tv_phonenum.getText().toString().replace(" ", "");
			pwd = ed_pwd.getText().toString();
			// Only the password is checked for being empty; the phone number is sent as shown.
			if (TextUtils.isEmpty(ed_pwd.getText())) {
				showToast(getString(R.string.input_pwd));
				return;
			}
			checkUser();
			PhoneHelper.hideInputSoft(v);
			break;
		case R.id.tv_change_account:
			Bundle bundle = new Bundle();
			bundle.putString("TAG", "CHANGEACCOUNT");
			startActivity(PreLoginActivity.class, bundle);
			finish();
			break;
		case R.id.tv_forgetpwd:
			phoneNum = tv_phonenum.getText().toString().replace(" ", "");
			Intent intent = new Intent(this, RetrievePwdActivity.class);
			intent.putExtra("phoneNum", phoneNum);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置手势密码弹框
	 */
	private void setGesturePassword() {
		SimpleDialogFragment.createBuilder(LoginActivity.this,
				getSupportFragmentManager()).setTitle(R.string.set_gesture)
				.setPositiveButtonText(R.string.setting)
				.setNegativeButtonText(R.string.action_cancle)
				.setRequestCode(2).show();
	}

	/**
	 * 验证用户信息
	 */
	private void checkUser() {
		login();
	}

	/**
	 * 验证用户信息接口调用
	 */
	private void login() {
		// Disabled so a second tap cannot send another request; the callback enables it again
		// whatever the outcome.
		btn_login.setEnabled(false);
		showProgress(getString(R.string.logining));
		// 验证参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", pwd);
		map.put("phone", phoneNum);
		// The map is turned into a string by TreeMapUtil.getMapString and passed through
		// DesignTools.design before being posted.
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgLogin,
				DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						btn_login.setEnabled(true);
						closeProgress();
						// msgWhat 1 takes the response-parsing path. Any other value is handed to
						// Http_Status_Tips, which shows a message for that status.
						if (msgWhat == 1) {
							JSONObject obj = Tool.getJsonObject(result);
							// Code "0" is success, "30024" shows the wrong-password text, and any
							// other code shows the server's msg.
							if (Tool.getString(obj, "code").equals("0")) {
								String data = Tool.getString(obj, "data");
								fileHelper.putString("access_key",
										Tool.getString(data, "accessKey"));// 交易key
								fileHelper.putString("des_key",
										Tool.getString(data, "desKey"));
								fileHelper.putString("access_id",
										Tool.getString(data, "accessId"));// 用户ID
								fileHelper.putString("isdialog", "1");

								fileHelper.putShareProf("islogin", "true");
								fileHelper.putShareProf("phone", phoneNum);

								// The saved gesture is looked up under the server's phone value
								// followed by "lock", so phone "123" reads key "123lock".
								String gesturepwd = fileHelper
										.getShareProf(Tool.getString(data,
												"phone") + "lock");
								String gesturepwdEnable = fileHelperConfig
										.getShareProf("gesture_pwd");
								// Gesture handling is skipped only when config gesture_pwd is
								// "no". When no pattern is saved and want_gesture is "yes" (its
								// default), the prompt is shown and the method returns early. That
								// skips loadingAuthentication and the TAG routing, and
								// onPositiveButtonClicked or onNegativeButtonClicked with request
								// code 2 takes over.
								if (!"no".equals(gesturepwdEnable)) {
									if (gesturepwd.length() > 0) {
										List<LockPatternView.Cell> mChosenPattern = new ArrayList<LockPatternView.Cell>();
										// The stored string is split by Utils.spitStr, and each
										// piece is turned into a LockPatternView.Cell before being
										// handed to the app's LockPatternUtils.
										String[] cells = Utils
												.spitStr(gesturepwd);
										for (String cell : cells) {
											mChosenPattern
													.add(LockPatternView.Cell
															.getCell(cell));
											MyApplication.getInstance()
													.getLockPatternUtils()
													.saveLockPattern(
															mChosenPattern);
										}
									} else {
										String want_gesture = fileHelperConfig
												.getString("want_gesture",
														"yes");
										if ("yes".equals(want_gesture)) {
											setGesturePassword();
											return;
										}
									}
								}

								// This starts an asynchronous profile request; the routing below
								// runs straight away and does not wait for its result.
								loadingAuthentication();

								// IDENTITY and FEEDBACK start nothing, so the login page stays
								// open. Only HOME, CHANGEACCOUNT and the final else call finish()
								// here.
								if (TAG.equals("RECHRAGE")) {// 充值
									startActivity(RechargeActivity.class, true);
								}else if (TAG.equals("MORE")) {// 更多
									startActivity(HomeTabActivity.class, true);
								}else if (TAG.equals("IDENTITY")) {// 实名认证
								} else if (TAG.equals("MAIN")) {// 我的
									startActivity(HomeTabActivity.class, true);
								} else if (TAG.equals("SETTING")) {// 设置
									startActivity(HomeTabActivity.class, true);
								} else if (TAG.equals("ARTICLEDETAIL")) {// 文章详情
									startActivity("TAGRESULT", "ARTICLEDETAIL",
											ArticleDetailActivity.class, true);
								} else if (TAG.equals("CASH")) {// 提现
									startActivity(WithdrawCashActivity.class,
											null);
								} else if (TAG.equals("FEEDBACK")) {// 反馈
								} else if (TAG.equals("HOME")) {// 首页
									startActivity(HomeTabActivity.class, null);
									showToast("登录成功");
									finish();
								} else if (TAG.equals("CHANGEACCOUNT")) {// 换号
									startActivity(HomeTabActivity.class, null);
									showToast("登录成功");
									finish();
								} else {
									startActivity(HomeTabActivity.class, null);
									finish();
								}
							} else if ("30024".equals(Tool.getString(obj,
									"code"))) {
								showToast(getText(R.string.pwd_error)
										.toString());
							} else {
								DebugLog.i(Tool.getString(obj, "msg"));
								DebugLog.i(Tool.getString(obj, "code"));
								showToast(Tool.getString(obj, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									LoginActivity.this.getBaseContext());
						}
					}
				});

	}

	/**
	 * 登录成功，获取用户信息
	 */
	private void loadingAuthentication() {
		// Posts Api.cggetUserInfo with no extra parameters and caches the profile fields through
		// fileHelper. A response code other than "0" stores nothing and shows nothing.
		showProgress("数据加载中…");
		new AsyncTaskUtils().request_post(Api.cggetUserInfo,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						// The result is parsed before msgWhat is checked, so parsing runs even on
						// a failed request.
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool
										.getString(object, "data");
								fileHelper.putString("realname",
										Tool.getString(data, "name"));
								// This overwrites the phone saved after login with the value the
								// profile returns.
								fileHelper.putShareProf("phone", Tool
										.getString(data, "phone"));
								fileHelper.putString("bankImg",
										Tool.getString(data, "bankImg"));
								fileHelper.putString("bankPhone",
										Tool.getString(data, "bankPhone"));
								fileHelper.putString("bankCard",
										Tool.getString(data, "bankCard"));
								fileHelper.putString("bank",
										Tool.getString(data, "bank"));
								fileHelper.putString("isActivate",
										Tool.getString(data, "isActivate"));
								fileHelper.putString("risk",
										Tool.getString(data, "risk"));
								fileHelper.putString("isRisk",
										Tool.getString(data, "isRisk"));
								fileHelper.putString("tenderingCount",
										Tool.getString(data, "tenderingCount"));
								fileHelper.putString("cardsCount",
										Tool.getString(data, "cardsCount"));
								String status = Tool
										.getString(data, "status");
								// status "1" sets bankStatus, userStatus and payPasswordStatus to
								// "0". status "2" sets bankStatus "0" and the other two "1". Any
								// other status sets all three to "1".
								if (status.equals("1")) {
									fileHelper.putString("bankStatus", "0");
									fileHelper.putString("userStatus", "0");
									fileHelper.putString("payPasswordStatus",
											"0");
								} else if (status.equals("2")) {
									fileHelper.putString("bankStatus", "0");
									fileHelper.putString("userStatus", "1");
									fileHelper.putString("payPasswordStatus",
											"1");
								} else {
									fileHelper.putString("bankStatus", "1");
									fileHelper.putString("userStatus", "1");
									fileHelper.putString("payPasswordStatus",
											"1");
								}
								fileHelper.putString("cashFee",
										Tool.getString(data, "cashFee"));
								fileHelper.putString("cashFreeNum",
										Tool.getString(data, "cashFreeNum"));
								fileHelper.putString("balanceMoney",
										Tool.getString(data, "balanceMoney"));
								fileHelper.putString("company",
										Tool.getString(data, "company"));
								fileHelper.putShareProf("perLimit",
										Tool.getString(data, "perLimit"));
								fileHelper.putShareProf("dayLimit",
										Tool.getString(data, "dayLimit"));
								fileHelper.putShareProf("shareTime",
										Tool.getString(data, "shareTime"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									mContext);
						}
					}
				});
	}

	/**
	 * 设置手势密码回调
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request code 2 is the gesture prompt from setGesturePassword, and "yes" keeps the prompt
		// active for later logins. For request code 1 the app's activities are closed through
		// exitAllActivity.
		if (requestCode == 1) {
			myApplication.exitAllActivity(this);
			finish();
		} else if (requestCode == 2) {
			fileHelperConfig.putString("want_gesture", "yes");
			startActivity("TAG", "LOGINCREATEGESTURE",
					CreateGesturePasswordActivity.class, true);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		super.onNegativeButtonClicked(requestCode);
		// Storing "no" makes the check after login skip the prompt from then on, since it only
		// prompts when want_gesture is "yes". Home is then opened with CLEAR_TOP and NEW_TASK, and
		// this page finishes.
		if (requestCode == 2) {
			fileHelperConfig.putString("want_gesture", "no");
			Intent intent = new Intent(this, HomeTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves by TAG. UNLOCKGESTURE clears the saved login before going home, and
		// HOME reopens the home page on top of a cleared stack. Only the final else consumes the
		// event; the other branches still fall through to super.onKeyDown after their own step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TAG.equals("GESTURE")) {
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("UNLOCKGESTURE")) {
				clearLogininfo();
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("RECHRAGE")) {
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("ACCOUNT")) {
				finish();
			} else if (TAG.equals("HOME")) {
				Intent intent = new Intent(this, HomeTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 极光推送
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Code 0 is success. Code 6002 (timeout) reposts MSG_SET_ALIAS with the alias after 1000 * 60
	 * = 60000 ms, but only while a network is connected. Every outcome is also shown as a toast.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};

	/**
	 * Follows the same rules as mAliasCallback but reposts MSG_SET_TAGS with the tag set and shows
	 * no toast.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Returns without posting when the alias is empty or fails ExampleUtil.isValidTagAndAlias;
	 * otherwise it queues MSG_SET_ALIAS on mHandler.
	 */
	private void setAlias(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

}
