/*
 * Changes the payment password. The user first requests an SMS code for the phone saved in
 * preferences, then submits the new password, its confirmation and that code. The verification
 * label is locked by a 120-second TimeCount. It starts only when the send call returns "10000" and
 * is cancelled on any other result. onClick fills the phone field before getverification runs, and
 * modifyPayPwd reloads the phone itself. On success a "paypassword" flag of "1" is saved and the
 * screen closes.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPaypwdActivity extends BaseActivity {
	private String phone = "";
	private String password = "";
	private String repassword = "";
	private String valicode = "";

	private EditText ed_newpaypwd;
	private EditText ed_surepwd;
	private EditText ed_verification;
	private Button btn_modify;
	private TextView tv_getverification;
	private TimeCount time;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_modify_paypwd);
		initTitle();
		findView();
	}

	/**
	 * 初始化titlebar;
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.modify_pay_pwd, 0);
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		ed_newpaypwd = (EditText) findViewById(R.id.ed_newpaypwd);
		ed_surepwd = (EditText) findViewById(R.id.ed_surepwd);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		tv_getverification = (TextView) findViewById(R.id.tv_getverification);

		btn_modify.setOnClickListener(this);
		tv_getverification.setOnClickListener(this);
		// On the first call time is still null, so only the new timer is created.
		if (time != null) {
			time.cancel();
			time.cancel();
		}
		time = new TimeCount(120000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			onBackPressed();
			break;
		case R.id.btn_modify:
			modifyPayPwd();
			break;
		case R.id.tv_getverification:
			// The phone must be present and pass Utils.ismobiles before a code is requested.
			// Otherwise a toast explains why and no request is made.
			phone = fileHelper.getShareProf("phone");
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.bind_phone);
				break;
			}
			if (!Utils.ismobiles(phone)) {
				showToast(R.string.bind_realphone);
				break;
			}
			getverification();
			break;
		}
	}

	/**
	 * Input is sent as typed, with no local checks, and the server's answer decides whether it is
	 * accepted. Any code other than "10000" shows the server's msg text.
	 */
	private void modifyPayPwd() {
		showProgress(getString(R.string.modify_loading));
		phone = fileHelper.getShareProf("phone");
		password = ed_newpaypwd.getText().toString();
		repassword = ed_surepwd.getText().toString();
		valicode = ed_verification.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		// The password, confirmation and code are URL-encoded before TreeMapUtil joins the map
		// into a parameter string. The phone is sent as stored.
		map.put("password", URLEncoder.encode(password));
		map.put("phone", phone);
		map.put("repassword", URLEncoder.encode(repassword));
		map.put("valicode", URLEncoder.encode(valicode));
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.api_user_change_pay_pwd,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						btn_modify.setEnabled(true);
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("10000")) {
								showToast(R.string.modify_paypwd_success);
								// Records in preferences that a payment password now exists.
								fileHelper.putShareProf("paypassword", "1");
								finish();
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

	private void getverification() {
		showProgress("正在发送验证短信");
		// Built by hand rather than through TreeMapUtil, using the phone that onClick stored in
		// the field. sms_type selects the forget_paypassword message.
		String params = "phone=" + phone + "&sms_type=forget_paypassword";
		new AsyncTaskUtils().request_post(Api.api_base_send_sms,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("10000")) {
								// Starting the timer here, not on tap, means the label locks only
								// once the server has accepted the send.
								time.start();
								showToast("短信发送成功");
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

	/**
	 * Each second it disables tv_getverification and shows the remaining whole seconds. When the
	 * time runs out it re-enables the label with the send_again text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_getverification.setText(R.string.send_again);
			tv_getverification.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_getverification.setEnabled(false);
			tv_getverification.setText(String.format(
					getString(R.string._send_again),
					millisUntilFinished / 1000));
		}
	}

}
