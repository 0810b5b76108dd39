/*
 * Changes the login password in two server calls. The verification button asks the server to text
 * a code to the saved phone, then the modify button sends that code with the new password. A
 * shared 120-second TimeCount locks the verification button while it counts down. It starts only
 * when the send call returns code "0", and it is cancelled on every other result and when the user
 * leaves through the title bar. After a successful change the user is taken to LoginActivity.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyLoginpwdActivity extends BaseActivity {
	private String old_password = "";
	private String password = "";
	private String repassword = "";

	private EditText ed_newloginpwd;
	private Button btn_verification;
	private EditText ed_verification;
	private Button btn_modify;

	private TimeCount time;

	/**
	 * Static, so it always holds the handler of the most recently created instance.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_modify_loginpwd);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	/**
	 * 初始化titlebar;
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.modify_login_pwd, 0);
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		ed_newloginpwd = (EditText) findViewById(R.id.ed_newloginpwd);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		btn_verification.setOnClickListener(this);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		// 120000 ms in 1000 ms steps, so the button counts down from about 120 seconds to 0 over
		// two minutes.
		time = new TimeCount(120000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			// Cancelling first keeps onTick and onFinish from writing to the button after the
			// screen has been left.
			if (time != null) {
				time.cancel();
			}
			onBackPressed();
			break;
		case R.id.btn_verification:
			getverification();
			break;
		case R.id.btn_modify:
			// The checks stop at the first failure: an empty new password, then an empty code,
			// then a length outside 6 to 24 as judged by Utils.pwdLenth. Only input that passes
			// all three reaches modifyLoginPwd.
			password = ed_newloginpwd.getText().toString();
			if (TextUtils.isEmpty(ed_newloginpwd.getText())) {
				showToast(R.string.input_newpwd);
				break;
			}
			if (TextUtils.isEmpty(ed_verification.getText())) {
				showToast(R.string.input_newpwd);
				break;
			}
			if (!Utils.pwdLenth(password, 6, 24)) {
				showToast(R.string.pwd_standard);
				break;
			}
			modifyLoginPwd();
			break;
		}
	}

	private void getverification() {
		Map<String, String> map = new HashMap<String, String>();
		// Type "2" is sent with the phone saved in preferences. TreeMapUtil joins the map and
		// DesignTools processes the result before posting.
		map.put("phone", fileHelper.getShareProf("phone"));
		map.put("type", "2");
		String params = TreeMapUtil.getMapString(map);
		showProgress("正在发送验证短信");
		new AsyncTaskUtils().request_post(Api.cggetMsgCode,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								time.start();
								showToast("短信发送成功");
							} else if (Tool.getString(object, "code").equals(
									"30014")) {
								if (time != null) {
									time.cancel();
								}
							} else {
								showToast(Tool.getString(object, "msg"));
								if (time != null) {
									time.cancel();
								}
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
							if (time != null) {
								time.cancel();
							}
						}
					}
				});
	}

	private void modifyLoginPwd() {
		// The button stays disabled until the callback re-enables it, so a second tap cannot post
		// again while a request is in flight.
		btn_modify.setEnabled(false);
		showProgress(getString(R.string.modify_loading));
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", ed_verification.getText().toString());
		map.put("password", password);
		String params = TreeMapUtil.getMapString(map);
		showProgress("正在发送验证短信");
		new AsyncTaskUtils().request_post(Api.cgchangeCode,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						btn_modify.setEnabled(true);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								// On success the user is sent to LoginActivity to sign in with the
								// new password.
								startActivity(LoginActivity.class, true);
								showToast(R.string.modify_loginpwd_success);
							} else {
								showToast(Tool.getString(object, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});

	}

	/**
	 * Drives the countdown label on btn_verification. It writes to the activity's views, so it
	 * must be cancelled before they go away.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_verification.setText(R.string.send_again);
			btn_verification.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_verification.setEnabled(false);
			// Shows whole seconds remaining, e.g. 45300 ms left gives 45.
			btn_verification.setText(String.format(
					getString(R.string._send_again),
					millisUntilFinished / 1000));
		}
	}

}
