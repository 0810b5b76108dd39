/*
 * Binds a bank card to the user's account in two server steps, driven by a button and a
 * confirmation dialog. On create it requests the existing card list, which locks the name and
 * identity fields when entries exist, and the recharge status, which fills those fields and saves
 * them to shared preferences. The user picks a bank in BankListActivity and enters card and phone.
 * A bind check then returns trade_no and opens a code dialog with a 60-second resend countdown.
 * Confirming sends trade_no with the code. The fields trade_no, bank_code, bank_name, realname and
 * card_id carry data from one step to the next.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.quavetia.widget.DivisionEditText;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.view.MyTabRow;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Passes itself as click listener, focus listener and Handler callback, so BaseActivity must
 * supply those interfaces; onClick and handleMessage below are the entry points they reach.
 */
public class AppendBankcardActivity extends BaseActivity {
	/**
	 * Request code for BankListActivity; onActivityResult matches on it.
	 */
	private static final int BANK = 0;
	private DivisionEditText ed_cardnum;
	private TextView tv_getcode;
	private EditText ed_code;
	/**
	 * Digits read with getBank() on each submit, not the formatted field text.
	 */
	public String cardnum = "";
	private Button btn_next;

	private EditText edverEditText;
	/**
	 * Filled from the recharge status reply; if still empty at submit, appendCard takes the typed
	 * name and identity instead.
	 */
	public String realname = "";
	public String card_id = "";
	/**
	 * An empty bank_name means no bank was chosen yet, and both submit paths stop on it.
	 */
	public String bank_name = "";
	public String bank_code = "";
	public String user_id = "";
	public String money = "0";
	public String addtime = "";
	public String remark = "";
	/**
	 * Set by a successful bind check and sent back by comitCard; a resend overwrites it with the
	 * newest value.
	 */
	public String trade_no = "";
	public String pay_type = "";
	public String notify_url = "";
	public String valid_code = "";
	private String orderNum;
	/**
	 * Written only by clientIpHandler.
	 */
	private String client_ip = "";
	private String account;
	private String bank;
	private Button btnRecharge;
	/**
	 * Countdown of the dialog currently open; showSelect cancels it before starting a new one.
	 */
	private TimeCount time;
	private EditText tv_identity, tv_name;
	private EditText ed_phone;
	private MyTabRow row_bank;
	private ImageView iv_qustion;
	private LinearLayout reminder,llPhone;
	private AlertDialog identityDialog = null;
	private AlertDialog questionDialog = null;

	/**
	 * Rows of the existing card list; only its size is used here.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Static so other screens can post message 52 to the most recently created instance.
	 */
	public static Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_append_bankcard);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.append_bankcard, 0);
		linearLeft.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void findView() {
		// Both requests below start independently, so their replies may arrive in either order.
		loadingDefeltCard();

		ed_cardnum = (DivisionEditText) findViewById(R.id.ed_cardnum);
		ed_cardnum.setMode(DivisionEditText.Mode.BANCKCARD);
		ed_code = (EditText) findViewById(R.id.ed_code);
		tv_name = (EditText) findViewById(R.id.tv_name);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		tv_identity = (EditText) findViewById(R.id.tv_identity);
		llPhone = (LinearLayout) findViewById(R.id.ll_phone);

		ed_cardnum.setOnFocusChangeListener(this);
		row_bank = (MyTabRow) findViewById(R.id.row_bank);
		row_bank.setContentText(getString(R.string.click_choose_bank));
		row_bank.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		iv_qustion = (ImageView) findViewById(R.id.iv_qustion);
		iv_qustion.setOnClickListener(this);
		loadingData();
	}

	private void loadingDefeltCard(){
		new AsyncTaskUtils().request_post(Api.api_account_bank_list_new, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				// msgWhat 1 means a reply arrived; code "10000" is success and any other code
				// shows the server msg. Any other msgWhat is a transport status shown by
				// Http_Status_Tips.
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("10000")) {
						String data = Tool.getString(object, "data");
						paserJson(data);
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}

	private void paserJson(String json){
		data.clear();
		data.addAll(Tool.getListMapByJsonArrayString(json));
		// Name and identity become read-only once the card list has entries.
		if(data.size() > 0){
			// A null key listener stops typing while keeping the server-filled text.
			tv_name.setKeyListener(null);
			tv_identity.setKeyListener(null);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.row_bank:
				Intent intent = new Intent(this, BankListActivity.class);
				startActivityForResult(intent, BANK);
				break;
			case R.id.iv_qustion:
				showQustion();
				break;
			case R.id.btn_next:
				// Checks run in order (name, identity, card text, card format, bank) and the first
				// failure shows a toast and returns before any request.
				cardnum = ed_cardnum.getBank();
				if (TextUtils.isEmpty(tv_name.getText())) {
					showToast("请输入姓名");
					return;
				}
				if (TextUtils.isEmpty(tv_identity.getText())) {
					showToast("请输入身份证号");
					return;
				}
				if (TextUtils.isEmpty(ed_cardnum.getText())) {
					showToast(getString(R.string.input_bankcard));
					return;
				}
				if (!Utils.isBank(cardnum)) {
					showToast(getString(R.string.hint_bankcard));
					return;
				}
				if (bank_name.length() == 0) {
					showToast(getString(R.string.choose_bank_first));
					return;
				}
				PhoneHelper.hideInputSoft(v);
				appendCard();
				break;
			case R.id.linear_title_left:
				finish();
				break;
			// Resend button inside the code dialog. It runs the same checks except name and
			// identity, and a successful check calls showSelect again, which replaces the dialog
			// and restarts the countdown.
			case R.id.btn_recharge:
				cardnum = ed_cardnum.getBank();
				if (TextUtils.isEmpty(ed_cardnum.getText())) {
					showToast(getString(R.string.input_bankcard));
					return;
				}
				if (!Utils.isBank(cardnum)) {
					showToast(getString(R.string.hint_bankcard));
					return;
				}
				if (bank_name.length() == 0) {
					showToast(getString(R.string.choose_bank_first));
					return;
				}
				PhoneHelper.hideInputSoft(v);
				appendCard();
				break;
			case R.id.btn_comit:
				try {
					comitCard();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}
	private void showQustion() {
		questionDialog = new AlertDialog.Builder(this).create();
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.dialog_question_view);
		questionDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				questionDialog.dismiss();
			}
		});
		TextView title = (TextView) questionDialog.getWindow().findViewById(R.id.dialog_title);
		TextView tvOne = (TextView) questionDialog.getWindow().findViewById(R.id.tv_one);
		TextView tvtwo = (TextView) questionDialog.getWindow().findViewById(R.id.tv_two);
		TextView tvthree = (TextView) questionDialog.getWindow().findViewById(R.id.tv_three);
		title.setText("银行预留手机问题");
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
		// the icon has zero size.
		Drawable nav_up = getResources().getDrawable(R.drawable.yuliu);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		title.setCompoundDrawables(nav_up, null, null, null);
		tvOne.setText("银行预留手机号是办理该银行卡时所填写的手机号码");
		tvtwo.setText("没有预留手机号码、忘记号码或者已停用，请联系银行客服更新处理");
		tvthree.setVisibility(View.GONE);

	}
	private void showSelect() {
		// A resend replaces the open dialog and its countdown.
		if (identityDialog != null) {
			identityDialog.dismiss();
			time.cancel();
		}
		identityDialog = new AlertDialog.Builder(this).create();
		// A placeholder EditText stops AlertDialog from blocking the soft keyboard, which the code
		// field in the custom layout needs.
		identityDialog.setView(new EditText(this));
		identityDialog.show();
		// The content is swapped after show(), so every view lookup goes through the dialog
		// window.
		identityDialog.getWindow().setContentView(R.layout.identity_check_window);
		identityDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				identityDialog.dismiss();
			}
		});
		TextView pop_user_phone = (TextView) identityDialog.getWindow()
				.findViewById(R.id.pop_user_phone);
		pop_user_phone.setText("手机号：" + ed_phone.getText().toString());
		edverEditText = (EditText) identityDialog.getWindow().findViewById(R.id.ed_verification);
		btnRecharge = (Button) identityDialog.getWindow().findViewById(R.id.btn_recharge);
		Button button = (Button) identityDialog.getWindow().findViewById(R.id.btn_cancel);
		Button btnComit = (Button) identityDialog.getWindow().findViewById(R.id.btn_comit);
		reminder = (LinearLayout) identityDialog.getWindow().findViewById(R.id.reminder);
		// Both buttons route back to onClick, under btn_recharge and btn_comit.
		btnRecharge.setOnClickListener(this);
		btnComit.setOnClickListener(this);
		// 60000 ms total with a 1000 ms tick, giving about 60 updates before the resend button is
		// enabled again.
		time = new TimeCount(60000,1000);
		time.start();
	}


	//充值状态检查
	private void loadingData(){
		showProgress(getString(R.string.loading));
		new AsyncTaskUtils().request_post(Api.api_account_get_recharge_status, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				closeProgress();
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("10000")) {
						String data = Tool.getString(object, "data");
						// data is a JSON string, so userinfo is parsed from it in a second step.
						String userinfo = Tool.getString(data, "userinfo");
						card_id = Tool.getString(userinfo, "card_id");
						// Spaces are removed before the name is shown, saved or sent.
						realname = Tool.getString(userinfo, "realname").replace(" ", "");
						// The fields show the Utils-formatted text, while the raw values stay in
						// realname and card_id, and those raw values are what appendCard sends.
						tv_name.setText(Utils.hintName(realname));
						tv_identity.setText(Utils.hintCardnum(card_id));
						fileHelper.putShareProf("realname", realname);
						fileHelper.putShareProf("card_id", card_id);
						fileHelper.putShareProf("real_status", "1");
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}
	private void comitCard() throws IOException {
		// The progress is shown before validation, so the empty-code branch has to close it again.
		showProgress(getString(R.string.loading));
		if (edverEditText.getText().toString().equals("") || edverEditText.getText().toString() == null) {
			showToast("请输入验证码");
			closeProgress();
			return;
		}
		String params = "";
		params += "client_ip=" + client_ip ;
		// trade_no comes from the last successful bind check. client_ip is whatever clientIpHandler
		// last received.
		params += "&trade_no=" + trade_no + "&valid_code=" + edverEditText.getText().toString();
		new AsyncTaskUtils().request_post(Api.api_account_bind_card_confirm, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				closeProgress();
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("10000")) {
						// The same pair is saved again after the bind, which covers values typed
						// in appendCard's fallback.
						fileHelper.putShareProf("realname", realname);
						fileHelper.putShareProf("card_id", card_id);
						showToast("添加成功");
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


	private void appendCard() {
		// The typed values are used only when the status request gave no name.
		if (realname == null || realname.equals("")) {
			realname = tv_name.getText().toString();
			card_id = tv_identity.getText().toString().replaceAll("", "");
		}
		showProgress(getString(R.string.loading));
		// With cardnum 1234 and bank_code 07, the string begins
		// "bank_card=1234&bank_code=07&card_id=" and ends with phone, real_name and source=11.
		String params = "bank_card=" + cardnum + "&bank_code=" + bank_code
				+ "&card_id=" + card_id;
		params += "&client_ip=";

		params += "&phone=" + ed_phone.getText().toString() + "&real_name="
				+ realname;
		params += "&source=11";
		new AsyncTaskUtils().request_post(Api.api_account_bind_card_check, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				closeProgress();
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("10000")) {
						String data = Tool.getString(object, "data");
						// Must be stored before showSelect, since the confirm button sends it.
						trade_no = Tool.getString(data, "trade_no");
						showSelect();
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}
	/**
	 * Request code 2 comes from the success dialog in handleMessage. Message 110 goes to each
	 * recharge screen whose static handler is set.
	 */
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 2) {
			finish();
			if (RechargeActivity.handler != null)
				RechargeActivity.handler.sendEmptyMessage(110);
			if (DirectRechargeActivity.handler != null)
				DirectRechargeActivity.handler.sendEmptyMessage(110);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Negative button with request code 1 closes the screen.
		if (requestCode == 1)
			finish();
	}

	/**
	 * Builds a JSON object with a 14-digit local timestamp (yyyyMMddHHmmss), fixed category and
	 * phone values, and the device id from PhoneHelper.
	 */
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String time = dataFormat.format(date);
		Tool.putObject(mRiskItem, "user_info_bind_phone", "13000000000");
		Tool.putObject(mRiskItem, "user_info_dt_register", time);
		Tool.putObject(mRiskItem, "frms_ware_category", "1002");
		Tool.putObject(mRiskItem, "user_info_mercht_userno", PhoneHelper.IEMI(this));
		return mRiskItem.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or empty result keeps the previous bank choice.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case BANK:
				bank_code = data.getStringExtra("ID");
				bank_name = data.getStringExtra("NAME");
				// The phone row is shown only after a bank is chosen.
				llPhone.setVisibility(View.VISIBLE);
				row_bank.setContentText(bank_name);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Message 52 shows the success dialog. If building or showing it throws, the catch
			// does what its positive button would do: finish and notify the recharge screens.
			case 52:
				try {
					SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
							.setTitle(R.string.news_tips).setMessage(R.string.recharge_success)
							.setPositiveButtonText(R.string.action_sure).setCancelableOnTouchOutside(false)
							.setRequestCode(2).show();
				} catch (Exception e) {
					finish();
					if (RechargeActivity.handler != null)
						RechargeActivity.handler.sendEmptyMessage(110);
					if (DirectRechargeActivity.handler != null)
						DirectRechargeActivity.handler.sendEmptyMessage(110);
				}
				break;
		}
		return super.handleMessage(msg);
	}
	public void onResume() {
		super.onResume();
	}
	public void onPause() {
		super.onPause();
	}
	/**
	 * Reads a string under "value" from the message bundle and stores it as client_ip.
	 */
	Handler clientIpHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 以字符串的形式获取到后台数据
			String val = msg.getData().getString("value");
			Log.i("mylog", "请求结果为-->" + val);
			client_ip = val;
		}
	};


	/**
	 * Updates btnRecharge of the dialog built by the latest showSelect call.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		public void onFinish() {// 计时完毕时触发
			btnRecharge.setText(R.string.send_again);
			btnRecharge.setEnabled(true);
		}
		public void onTick(long millisUntilFinished) {// 计时过程显示

			btnRecharge.setEnabled(false);
			// Remaining millis are cut to whole seconds, so 59400 is shown as 59.
			btnRecharge.setText(String.format(getString(R.string._send_again),millisUntilFinished / 1000));
		}
	}

}
