/*
 * Re-checks the account's password and a locally drawn image code before the user may set or
 * change a gesture lock. findView shows the stored phone number and draws the first code image.
 * onClick validates input in a fixed order, and only then does verifyAccount post phone and
 * password to the login API. On a success code it opens CreateGesturePasswordActivity in a mode
 * set by the "TAG" extra and by whether a pattern is already saved, then closes itself.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.VerifyBPUtil;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class VerifyAccountActivity extends BaseActivity {
	private TextView tv_phonenum;// 账户
	private TextView tv_pwd;// 登录密码
	private TextView tv_username;// 真实姓名
	private EditText ed_pwd;// 登录密码
	private Button btn_verify;// 验证按钮
	private boolean hasMeasured = false;
	/**
	 * Lowercased copy of the current image code, read again right after every createBitmap call,
	 * so typed input is compared without regard to case.
	 */
	private String verificationcode = "";
	private EditText ed_verification;// 验证码
	private ImageView iv_verification;// 验证码图片
	/**
	 * Static so it can be reached from outside. It is built in onCreate with this activity as its
	 * callback and cleared in onDestroy so it does not keep the destroyed activity.
	 */
	public static Handler handler;
	private String TAG;
	private String username = "";
	private String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_verify_account);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.verify_account, 0);
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		TAG = getStringExtra("TAG");
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		// Shows the stored "phone" value, or "registphone" when that is null. The verify click
		// compares the shown text against "phone" only.
		if (fileHelper.getShareProf("phone") != null) {
			tv_phonenum.setText(fileHelper.getShareProf("phone"));
		} else {
			tv_phonenum.setText(fileHelper.getString("registphone"));
		}
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);

		iv_verification = (ImageView) this.findViewById(R.id.iv_verification);
		iv_verification.setImageBitmap(VerifyBPUtil.getInstance().createBitmap());
		iv_verification.setOnClickListener(this);

		verificationcode = VerifyBPUtil.getInstance().getCode().toLowerCase();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			onBackPressed();
			break;
		case R.id.iv_verification:
			iv_verification.setImageBitmap(VerifyBPUtil.getInstance().createBitmap());
			verificationcode = VerifyBPUtil.getInstance().getCode().toLowerCase();
			break;
		case R.id.btn_verify:
			username = tv_phonenum.getText().toString();
			pwd = ed_pwd.getText().toString();
			if (TextUtils.isEmpty(tv_phonenum.getText())) {
				showToast(R.string.input_username);
				return;
			}
			// The shown number must equal the stored "phone" exactly. The checks stop at the first
			// failure, so the user sees one toast at a time: account, then password, then code.
			if (!username.equals(fileHelper.getShareProf("phone"))) {
				showToast(R.string.account_wrong);
				return;
			} else if (TextUtils.isEmpty(ed_pwd.getText())) {
				showToast(R.string.input_pwd);
				return;
			} else if (TextUtils.isEmpty(ed_verification.getText())) {
				showToast(R.string.input_verification);
				return;
			} else if (!ed_verification.getText().toString().toLowerCase().equals(verificationcode)) {
				showToast(R.string.verification_error);
				iv_verification.setImageBitmap(VerifyBPUtil.getInstance().createBitmap());
				verificationcode = VerifyBPUtil.getInstance().getCode().toLowerCase();
				ed_verification.setText("");
				return;
			} else {
				verifyAccount();
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	private void verifyAccount() {
		showProgress(getString(R.string.authentication_loading));
		Map<String, String> map = new HashMap<String, String>();
		// Only the password is URL-encoded, using the platform default charset of the one-argument
		// URLEncoder.encode. The phone is sent as displayed.
		map.put("password", URLEncoder.encode(pwd));
		map.put("phone", username);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgLogin, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {
				closeProgress();
				JSONObject object = Tool.getJsonObject(result);
				// msgWhat 1 means the request completed. Any other value is shown as an HTTP
				// status tip and the body is ignored; a completed request still needs "code" "0"
				// to pass.
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("0")) {
						// FORGETGESTURE keeps its own mode. Otherwise the mode is MODIFYGESTURE
						// when a pattern is already saved, else CREATEGESTURE.
						if (TAG.equals("FORGETGESTURE")) {
							startActivity("TAG", "FORGETGESTURE", CreateGesturePasswordActivity.class, true);
						} else {
							if (MyApplication.getInstance().getLockPatternUtils().savedPatternExists()) {

								startActivity("TAG", "MODIFYGESTURE", CreateGesturePasswordActivity.class, true);
							} else {
								startActivity("TAG", "CREATEGESTURE", CreateGesturePasswordActivity.class, true);
							}

						}
						// Closing this screen after opening the next one means back does not
						// return to the password check.
						finish();
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});

	}

}
