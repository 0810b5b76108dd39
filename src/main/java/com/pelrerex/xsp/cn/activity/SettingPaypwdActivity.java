/*
 * Screen for setting or resetting the pay password. The form itself is HTML fetched from the
 * server and shown in a WebView. onCreate reads the TAG extra first, and that value then picks the
 * title, the form type that setpassword requests, and where the back key, the back arrow and the
 * form's finishing URLs lead. The page signals completion by navigating to a custom xspcf URL,
 * which onPageFinished catches. A second, native path validates the EditText fields in onClick and
 * posts them through modifyPayPwd, while getverification requests the SMS code and TimeCount, when
 * present, counts down the resend label.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingPaypwdActivity extends BaseActivity {
	private EditText ed_newpaypwd, ed_surepwd, ed_verification;
	private Button btn_modify;
	private TextView tv_getverification;
	private WebView setpasswordWeb;
	/**
	 * Countdown for the resend-code label; getverification starts or cancels it only when it is
	 * non-null.
	 */
	private TimeCount time;
	/**
	 * Inputs are captured in onClick just before validation, so modifyPayPwd posts exactly the
	 * values that were checked.
	 */
	private String phone = "", password = "", repassword = "", valicode = "";
	/**
	 * TAG comes from the launching intent and is compared against fixed strings throughout the
	 * class.
	 */
	private String TAG = "", url = "", urldata = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_modify_paypwd);
		setTheme(R.style.DefaultLightTheme);
		// Static handler bound to this activity as its callback, so messages sent to
		// SettingPaypwdActivity.handler are delivered here.
		handler = new Handler(this);
		// Must be read before initTitle and initData, because both branch on it.
		TAG = getStringExtra("TAG");
		initTitle();
		findView();
		initData();
	}

	private void initData() {
		setpassword();

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Only the exact tag modify_pay_pwd gets the modify title; every other tag, including
		// HOME, shows the forgotten-password title.
		if (TAG.equals("modify_pay_pwd")) {
			setCurrentTitle(R.string.modify_pay_pwd, 0);
		} else {
			setCurrentTitle(R.string.miss_pay_pwd, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		ed_newpaypwd = (EditText) findViewById(R.id.ed_newpaypwd);
		ed_surepwd = (EditText) findViewById(R.id.ed_surepwd);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setText(R.string.action_sure);
		tv_getverification = (TextView) findViewById(R.id.tv_getverification);
		btn_modify.setOnClickListener(this);
		tv_getverification.setOnClickListener(this);
		setpasswordWeb = (WebView) findViewById(R.id.setpasswordWeb);
		setpasswordWeb.getSettings().setJavaScriptEnabled(true);
		// Every link loads inside this same WebView rather than being handed off, so the form's
		// navigation stays observable in onPageFinished.
		setpasswordWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The form reports its outcome by navigating to custom-scheme URLs, and action=10
				// also stops loading. For both URLs, a HOME launch opens the home tab and any
				// other launch closes this screen.
				if (url.equals("xspcf://xspcf?action=10")) {
					setpasswordWeb.stopLoading();
					if (TAG.equals("HOME")) {
						Intent intent = new Intent(SettingPaypwdActivity.this, HomeTabActivity.class);
						startActivity(intent);
					} else {
						finish();
					}
				}
				if (url.equals("xspcf://xspcf?action=12")) {
					if (TAG.equals("HOME")) {
						Intent intent = new Intent(SettingPaypwdActivity.this, HomeTabActivity.class);
						startActivity(intent);
					} else {
						finish();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			// When launched from the gesture, unlock-gesture or RECHRAGE flows, the back arrow
			// does nothing.
			if (!TAG.equals("GESTURE") && !TAG.equals("UNLOCKGESTURE") && !TAG.equals("RECHRAGE")) {
				if (TAG.equals("gotologin")) {
					startActivity(HomeTabActivity.class, true);
				} else if (TAG.equals("HOME")) {
					startActivity(HomeTabActivity.class, true);
				} else {
					finish();
				}

			}
			break;
		case R.id.btn_modify:
			// The phone number comes from shared preferences, not from a field on this screen.
			phone = fileHelper.getShareProf("phone");
			password = ed_newpaypwd.getText().toString();
			repassword = ed_surepwd.getText().toString();
			valicode = ed_verification.getText().toString();
			// Checks run in order and stop at the first failure with a toast. For example, a
			// 5-character password that also mismatches the confirmation reports only the length
			// rule, which Utils.pwdLenth checks with bounds 6 and 24.
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.bind_phone);
			} else if (!Utils.ismobiles(phone)) {
				showToast(R.string.bind_realphone);
			} else if (TextUtils.isEmpty(ed_newpaypwd.getText())) {
				showToast(R.string.input_newpwd);
			} else if (TextUtils.isEmpty(ed_surepwd.getText())) {
				showToast(R.string.input_surepwd);
			} else if (!Utils.pwdLenth(password, 6, 24)) {
				showToast(R.string.pwd_standard);
			} else if (!password.equals(repassword)) {
				showToast(R.string.pwd_difference);
			} else if (TextUtils.isEmpty(ed_verification.getText())) {
				showToast(R.string.input_verification);
			} else {
				modifyPayPwd();
			}
			break;
		case R.id.tv_getverification:
			phone = fileHelper.getShareProf("phone");
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.bind_phone);
			} else if (!Utils.ismobiles(phone)) {
				showToast(R.string.bind_realphone);
			} else {
				getverification();
			}
			break;
		default:
			break;
		}

	}

	private void modifyPayPwd() {
		showProgress(getString(R.string.setting_loading));
		// Disabled until the callback returns, so a second tap cannot post a duplicate request.
		btn_modify.setEnabled(false);
		// Form-encoded body in which the password fields and the code are URL-encoded; the whole
		// string then passes through DesignTools.design before it is posted.
		String params = "password=" + URLEncoder.encode(password) + "&" + "phone=" + phone + "&" + "repassword="
				+ URLEncoder.encode(repassword) + "&" + "valicode=" + URLEncoder.encode(valicode);
		new AsyncTaskUtils().request_post(Api.api_user_change_pay_pwd, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						btn_modify.setEnabled(true);
						// msgWhat 1 means the request itself completed, and the server's code then
						// decides the outcome, with 10000 meaning success. Any other msgWhat is
						// turned into an HTTP status message.
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("10000")) {
								showToast(R.string.setting_paypwd_success);
								// Records locally that a pay password now exists.
								fileHelper.putShareProf("paypassword", "1");
								if (TAG.equals("NVEST")) {
									finish();
								} else {
									finish();
								}
							} else {
								showToast(Tool.getString(object, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						}
					}
				});

	}

	private void getverification() {
		showProgress("正在发送验证短信");
		String params = "phone=" + phone + "&" + "sms_type=forget_paypassword";
		new AsyncTaskUtils().request_post(Api.api_base_send_sms, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				closeProgress();
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("10000")) {
						// The resend countdown starts only after the server accepts the SMS
						// request, and it is cancelled on any failure.
						if (time != null) {
							time.start();
						}
						showToast("短信发送成功");
					} else {
						showToast(Tool.getString(object, "msg"));
						if (time != null) {
							time.cancel();
						}
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
					if (time != null) {
						time.cancel();
					}
				}
			}
		});
	}

	private void setpassword() {
		showProgress(getString(R.string.loading));
		Map<String, String> map = new HashMap<String, String>();
		// Type 1 requests the modify form and 0 the reset form, matching the title chosen in
		// initTitle.
		if (TAG.equals("modify_pay_pwd")) {
			map.put("type", "1");
		} else {
			map.put("type", "0");
		}
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.lmcgResetPassword, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {
				Tool.getJsonObject(result);
				closeProgress();
				DebugLog.i(api + ":" + result);
				if (msgWhat == 1) {
					// On success the response body is HTML and is rendered directly as the form, taken
					// as it is ('#', '%' and non-ASCII text included).
					setpasswordWeb.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Follows the same tag rules as the back arrow: gesture and recharge launches ignore
			// back here, HOME returns to a cleared home task, and anything else finishes. The
			// event is still passed to super afterwards.
			if (!TAG.equals("GESTURE") && !TAG.equals("UNLOCKGESTURE") && !TAG.equals("RECHRAGE")) {
				if (TAG.equals("HOME")) {
					Intent intent = new Intent(this, HomeTabActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					finish();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public static Handler handler;

	/**
	 * Drives the resend label. Each tick disables it and shows the whole seconds left (59,400 ms
	 * left formats as 59), and onFinish restores the send-again text and re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tv_getverification.setText(R.string.send_again);
			tv_getverification.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_getverification.setEnabled(false);
			tv_getverification.setText(String.format(getString(R.string._send_again), millisUntilFinished / 1000));
		}
	}
}
