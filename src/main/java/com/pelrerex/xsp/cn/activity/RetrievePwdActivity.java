/*
 * Resets the login password by SMS: the user requests a code, then submits it with the new
 * password, and on success the stored login info is cleared and the page closes. Both requests
 * read the phone from the "phone" preference with spaces removed, so they depend on that entry
 * being stored, as RegisterActivity does after registering. getverification starts the 60-second
 * TimeCount only after the server accepts the SMS request, and the back title, server errors and
 * onDestroy cancel it. modifyLoginPwd sends the code, the new password and the phone to
 * Api.cgchangeCode.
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

/**
 * 找回登陆密码
 */
public class RetrievePwdActivity extends BaseActivity {

	/**
	 * Static, and replaced on every onCreate with a Handler that uses this activity as its
	 * callback, so it always refers to the most recently created instance.
	 */
	public static Handler handler;
	/** 旧登陆密码 */
	private String old_password = "";
	/** 新登陆密码 */
	private String password = "";
	private String repassword = "";

	private EditText ed_newloginpwd;
	private Button btn_verification;
	private EditText ed_verification;
	private Button btn_modify;

	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_modify_loginpwd);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.retrieve_pwd, 0);
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		ed_newloginpwd = (EditText) findViewById(R.id.ed_newloginpwd);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		btn_verification.setOnClickListener(this);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		// Created but not started here; unlike registration, the countdown begins only after a
		// successful SMS request.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		// This override does not call super.onClick, so only the three ids below are handled.
		switch (v.getId()) {
		case R.id.linear_title_left:
			// Cancels the countdown before leaving, so no further tick touches the button of a
			// page that is closing.
			if (time != null) {
				time.cancel();
			}
			onBackPressed();
			break;
		case R.id.btn_verification:
			getverification();
			break;
		case R.id.btn_modify:
			// The password is read before validation; the checks run in order and only the first
			// failure's toast is shown.
			password = ed_newloginpwd.getText().toString();
			if (TextUtils.isEmpty(ed_newloginpwd.getText())) {
				showToast(R.string.input_newpwd);
			} else if (TextUtils.isEmpty(ed_verification.getText())) {
				showToast(R.string.input_verification);
			} else if (!Utils.pwdLenth(password, 6, 24)) {
				showToast(R.string.pwd_standard);
			} else {
				modifyLoginPwd();
			}
			break;

		}
	}

	/************ 短信验证码 ********************/
	private void getverification() {
		// 参数
		Map<String, String> map = new HashMap<String, String>();
		// getShareProf("phone") must return a non-null value here, because replace is called on
		// the result directly.
		map.put("phone", fileHelper.getShareProf("phone").replace(" ", ""));
		// Type "2" selects the SMS for this flow; registration sends "1".
		map.put("type", "2");
		String paramsString = TreeMapUtil.getMapString(map);

		showProgress("正在发送验证短信");
		new AsyncTaskUtils().request_post(Api.cggetMsgCode, DesignTools.design(paramsString),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {

						JSONObject obj = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								// The countdown starts only on code "0"; calling start again
								// restarts it from 60 seconds.
								time.start();
								showToast("短信发送成功");
							} else if (Tool.getString(obj, "code").equals("30014")) {
								if (time != null) {
									time.cancel();
								}
							} else {
								showToast(Tool.getString(obj, "msg"));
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

	/************ 提交修改 ********************/
	private void modifyLoginPwd() {
		// Disabled for the duration of the request and re-enabled in the callback whatever the
		// outcome.
		btn_modify.setEnabled(false);
		showProgress(getString(R.string.modify_loading));

		Map<String, String> map = new HashMap<String, String>();
		map.put("code", ed_verification.getText().toString());
		map.put("password", password);
		// Uses the same preference-derived phone as the SMS request, so both requests carry the
		// same number.
		map.put("phone", fileHelper.getShareProf("phone").replace(" ", ""));

		String paramsString = TreeMapUtil.getMapString(map);

		showProgress(getString(R.string.modify_loading));
		new AsyncTaskUtils().request_post(Api.cgchangeCode, DesignTools.design(paramsString),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {

						JSONObject obj = Tool.getJsonObject(result);
						closeProgress();
						btn_modify.setEnabled(true);
						if (msgWhat == 1) {

							if (Tool.getString(obj, "code").equals("0")) {
								// 清除登录信息
								clearLogininfo();
								finish();
								showToast(R.string.modify_loginpwd_success);
							} else {
								showToast(Tool.getString(obj, "msg"));
							}

						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						}

					}
				});

	}

	@Override
	protected void onDestroy() {
		// The hardware back key closes the page too, so the countdown stops here as well.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/************ 计时器 **************/
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Re-enables the button only when the full countdown has elapsed; a cancel leaves the
			// button as it is.
			btn_verification.setText(R.string.send_again);
			btn_verification.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled and shows the whole seconds remaining; for
			// example, 30999 ms shows as 30.
			btn_verification.setEnabled(false);
			btn_verification.setText(String.format(getString(R.string._send_again),
					millisUntilFinished / 1000));

		}
	}

}
