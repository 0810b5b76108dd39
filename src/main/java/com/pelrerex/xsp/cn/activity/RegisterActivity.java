/*
 * Handles the second step of phone registration: the number saved under "registphone" is shown, a
 * 60-second resend countdown starts at once, and the user enters the SMS code, a password and an
 * optional referrer. Tapping register runs local checks in a fixed order and then calls
 * register(), which posts the fields to Api.cgRegister after passing them through
 * TreeMapUtil.getMapString and DesignTools.design. On a "0" code, the returned keys and the login
 * flags go to fileHelper storage and RegisterSuccessActivity opens with the same TAG. Otherwise
 * the server message or an HTTP status tip is shown and the button is re-enabled. The TimeCount
 * inner class drives the resend button, and a clickable span in the agreement text opens another
 * page.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class RegisterActivity extends BaseActivity {

	/**
	 * Read from the launching intent's "TAG" extra in findView and forwarded unchanged to
	 * RegisterSuccessActivity after a successful registration.
	 */
	private String TAG = "";

	private EditText ed_pwd;

	private EditText ed_verification;

	private EditText ed_recommend;

	private TextView tv_warning;

	private Button btn_register;
	private Button btn_verification;

	/**
	 * 协议
	 */
	private TextView tv_agreement;
	private CheckBox ck_agreement;

	/*** 关联手机号 **/
	private TextView tv_phonenum;

	/**
	 * AlertDialog
	 */
	private AlertDialog questionDialog = null;

	/**
	 * Shared resend countdown: findView starts it, a successful SMS request restarts it, and the
	 * error branches of getverification cancel it.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_register);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// 设置中间标题
		setCurrentTitle(R.string.register, 0);
		// 设置左标题点击事件
		linearLeft.setOnClickListener(this);
		// 隐藏左箭头图片
		iv_left.setVisibility(View.GONE);
		// 显示左标题
		tv_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 实例化findViewById
	 */
	private void findView() {

		TAG = getStringExtra("TAG");

		// 注册按钮
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		// 获取验证码
		btn_verification = (Button) findViewById(R.id.btn_verification);
		btn_verification.setOnClickListener(this);
		// 提醒
		tv_warning = (TextView) findViewById(R.id.tv_warning);

		// 密码文本输入框
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		// 验证码
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		// 手机号
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		// 推荐人文本框
		ed_recommend = (EditText) findViewById(R.id.ed_recommend);

		// The field is overwritten here, so a missing "registphone" entry leaves phone null and
		// tv_phonenum empty. Both buttons then stop at the input_username toast, because they test
		// the label text rather than phone.
		phone = fileHelper.getShareProf("registphone");
		if (phone != null) {
			// replace removes every "+86" in the string, not only the prefix; for example
			// "+8612345" becomes "12345".
			if (phone.startsWith("+86")) {
				phone = phone.replace("+86", "");
			}
			tv_phonenum.setText("验证码已发送到：" + phone);
		}

		// Stops any countdown left from an earlier run; a new one starts right away because the
		// label states the code has already been sent.
		if (time != null) {
			time.cancel();
		}
		// 60000 ms in 1000 ms steps: the button stays disabled and shows the remaining whole
		// seconds, then onFinish restores it.
		time = new TimeCount(60000, 1000);
		time.start();

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.xsu_agreement));
		// Characters 7 up to 16 (end exclusive) of the agreement string become the link, so that
		// resource string must be at least 16 characters long or setSpan throws.
		sb.setSpan(new URLSpanNoUnderline(), 7, 16,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4E80A1")), 7, 16,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(sb);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the linked
		// text would not react.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		ck_agreement = (CheckBox) findViewById(R.id.ck_agreement);
	}

	/********* 消息监听 ***********/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.btn_register:
			// Spaces are stripped from the referrer only; the password and the code are sent
			// exactly as typed.
			recommend = ed_recommend.getText().toString().replace(" ", "");
			password = ed_pwd.getText().toString();
			valicode = ed_verification.getText().toString();
			// Checks run in order and only the first failure is reported: phone label, code,
			// password presence, Utils.pwdLenth with bounds 6 and 24, then the agreement box.
			if (TextUtils.isEmpty(tv_phonenum.getText()))
				showToast(R.string.input_username);
			else if (TextUtils.isEmpty(ed_verification.getText()))
				showToast(R.string.input_verification);
			else if (TextUtils.isEmpty(ed_pwd.getText()))
				showToast(R.string.input_pwd);
			else if (!Utils.pwdLenth(password, 6, 24))
				showToast(R.string.pwd_standard);
			else if (!ck_agreement.isChecked())
				showToast(R.string.f_agreement);
			else {
				register();
			}
			break;
		case R.id.btn_verification:// 获取验证码
			if (TextUtils.isEmpty(tv_phonenum.getText())) {
				showToast(R.string.input_username);
				return;
			}
			getverification();
			break;
		}
	}

	/**
	 * Form values captured at click time; phone is the value set in findView and is reused by
	 * register, login and getverification.
	 */
	private String phone = "";
	private String password = "";
	private String repassword = "";
	private String valicode = "";
	private String recommend = "";

	/**
	 * 注册
	 */
	private void register() {

		showProgress(getString(R.string.submission_info));
		// Stays disabled until the callback reports a failure, so repeated taps cannot send a
		// second registration while one is in flight.
		btn_register.setEnabled(false);

		// Channel id from the manifest meta-data; it stays null when the package lookup throws
		// NameNotFoundException, and that null goes into the map as is.
		String trackid = null;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
			        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			trackid = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 
		// The TelephonyManager device identifier is sent as idfa; reading it requires the
		// READ_PHONE_STATE permission on Android.
		String idfa =((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", valicode);
		// Only the password is URL-encoded, using the platform default charset, before the map is
		// serialized.
		map.put("password", URLEncoder.encode(password));
		map.put("phone", phone);
		map.put("invitePhone", recommend);
		map.put("trackid", trackid);
		map.put("idfa", idfa);
		
		// Every request in this file is built the same way: the map is serialized by TreeMapUtil,
		// then passed through DesignTools.design before posting.
		String params = TreeMapUtil.getMapString(map);

		new AsyncTaskUtils().request_post(Api.cgRegister,
		        DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

			        @Override
			        public void callBack(int msgWhat, String api,
			                String result) {
				        // The api parameter is not used.
				        // "data" is itself a JSON string, which Tool.getString reads again below.
				        JSONObject obj = Tool.getJsonObject(result);
				        String data = Tool.getString(obj, "data");
				        closeProgress();
				        // msgWhat 1 marks a completed HTTP exchange; within it, a JSON "code" of
				        // "0" is success and any other code shows the server's "msg".
				        if (msgWhat == 1) {
					        if (Tool.getString(obj, "code").equals("0")) {
						        // 注册成功，保存登录信息
						        fileHelper.putString("access_key",
						                Tool.getString(data, "accessKey"));
						        fileHelper.putString("des_key",
						                Tool.getString(data, "desKey"));
						        fileHelper.putString("access_id",
						                Tool.getString(data, "accessId"));
						        // Besides the three keys from data, these entries mark the user as
						        // logged in and store the phone that RetrievePwdActivity later
						        // reads from the "phone" preference.
						        fileHelper.putString("isdialog", "1");
						        fileHelper.putShareProf("islogin", "true");
						        // 请求成功，对本地存的信息进行修改
						        fileHelper.putShareProf("phone", phone);
						        /**** 跳转到注册成功页面 ****/
						        startActivity("TAG", TAG,
						                RegisterSuccessActivity.class, true);
					        } else {
						        showToast(Tool.getString(obj, "msg"));
						        btn_register.setEnabled(true);
					        }

				        } else {
					        // Transport failure: a status tip is shown and the button is
					        // re-enabled so the user can retry.
					        Http_Status_Tips.ShowHttpStatusTips(msgWhat,
					                getBaseContext());
					        closeProgress();
					        btn_register.setEnabled(true);
				        }
			        }
		        });
	}

	/**
	 * 登录
	 */
	private void login() {

		// Posts the phone and the raw password to Api.cgLogin; on a "0" code it stores the same
		// three keys as register, sets islogin and ishowMineBones, and finishes this page.
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("phone", phone);
		String paramsString = TreeMapUtil.getMapString(map);

		new AsyncTaskUtils().request_post(Api.cgLogin,
		        DesignTools.design(paramsString), new AsyncTaskUtils.ConnectionsCallback() {

			        @Override
			        public void callBack(int msgWhat, String api,
			                String result) {

				        // Progress is closed and the button re-enabled before the result is
				        // inspected, so both happen on success and failure alike.
				        closeProgress();
				        btn_register.setEnabled(true);
				        JSONObject obj = Tool.getJsonObject(result);
				        if (msgWhat == 1) {
					        if (Tool.getString(obj, "code").equals("0")) {
						        String data = Tool.getString(obj, "data");
						        fileHelper.putString("access_key",
						                Tool.getString(data, "accessKey"));
						        fileHelper.putString("des_key",
						                Tool.getString(data, "desKey"));
						        fileHelper.putString("access_id",
						                Tool.getString(data, "accessId"));

						        fileHelper.putShareProf("islogin", "true");
						        fileHelper.putShareProf("ishowMineBones", "true");

						        finish();
					        } else {
						        showToast(Tool.getString(obj, "msg"));
					        }
				        } else {
					        Http_Status_Tips.ShowHttpStatusTips(msgWhat,
					                getBaseContext());
					        closeProgress();
				        }
			        }
		        });

	}

	/**
	 * 设置手势密码
	 */
	private void setGesturePassword() {
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		super.onNegativeButtonClicked(requestCode);
	}

	/**
	 * 获取验证码
	 */
	private void getverification() {
		// Uses the same manifest lookup as register; the SMS request sends type "1", while
		// RetrievePwdActivity sends "2".
		String trackid = null;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
			        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			trackid = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", "1");
		map.put("trackid", trackid);
		String paramsString = TreeMapUtil.getMapString(map);

		showProgress("正在发送验证短信");
		new AsyncTaskUtils().request_post(Api.cggetMsgCode,
		        DesignTools.design(paramsString), new AsyncTaskUtils.ConnectionsCallback() {

			        @Override
			        public void callBack(int msgWhat, String api,
			                String result) {

				        JSONObject obj = Tool.getJsonObject(result);
				        closeProgress();
				        if (msgWhat == 1) {
					        // Only code "0" restarts the countdown; calling start again resets it
					        // to the full 60 seconds.
					        if (Tool.getString(obj, "code").equals("0")) {

						        tv_warning.setVisibility(View.INVISIBLE);
						        time.start();
						        showToast("短信发送成功");

					        } else if (Tool.getString(obj, "code").equals(
					                "30014")) {

						        // Code "30014" reveals tv_warning and stops the countdown instead
						        // of showing a toast.
						        tv_warning.setVisibility(View.VISIBLE);
						        if (time != null) {
							        time.cancel();
						        }
					        } else {

						        // Any other server code hides the warning and shows the server
						        // message.
						        tv_warning.setVisibility(View.INVISIBLE);
						        showToast(Tool.getString(obj, "msg"));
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

	/************ 计时器 **************/
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// At zero the button gets the send_again text and becomes clickable again; this is the
			// only place the countdown re-enables it.
			btn_verification.setText(R.string.send_again);
			btn_verification.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled and shows the whole seconds left; for example,
			// 42700 ms remaining formats as 42.
			btn_verification.setEnabled(false);
			btn_verification.setText(String.format(
			        getString(R.string._send_again), millisUntilFinished / 1000));
		}
	}

	private class URLSpanNoUnderline extends ClickableSpan {

		public URLSpanNoUnderline() {
			super();
		}

		@Override
		public void onClick(View widget) {
			// A tap on the linked part of the agreement opens UserRechargeActivity with TAG
			// "register".
			startActivity("TAG", "register", UserRechargeActivity.class, false);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the drawing state so the link keeps the same color as the
			// ForegroundColorSpan but loses the default underline.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#4E80A1"));
		}
	}
}
