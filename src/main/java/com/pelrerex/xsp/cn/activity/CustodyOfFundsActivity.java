/*
 * Collects a name, ID number, phone and bank to register a custody account or bind a bank card,
 * then passes the server's reply to a web screen. onCreate sets the title from the TAG extra,
 * binds the views and fetches a bank list into data. The bank itself is picked in BankListActivity
 * and comes back through onActivityResult. The next button checks name, ID, bank and agreement in
 * that order before comitCard posts the form. TAG also decides what the title-bar back button and
 * the hardware back key do.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.widget.DivisionEditText;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.MyTabRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustodyOfFundsActivity extends BaseActivity {
	public static Handler handler;
	public String TAG = "";
	public String cardnum = "";
	public String realname = "";
	public String card_id = "";
	public String bank_name = "";
	public String bank_code = "";
	public String user_id = "";
	public String money = "0";
	public String addtime = "";
	public String remark = "";
	public String trade_no = "";
	public String pay_type = "";
	public String notify_url = "";
	public String valid_code = "";
	private String client_ip = "";
	private DivisionEditText ed_cardnum;
	private EditText ed_code,tv_name,ed_phone;
	private EditText tv_identity;
	private Button btn_next;
	private AlertDialog identityDialog = null;
	private AlertDialog questionDialog = null;
	/**
	 * Request code for BankListActivity; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int BANK = 0x00;

	private TextView tv_getcode, tv_agreement;
	private Button btnRecharge;
	private LinearLayout reminder;
	/**
	 * Created and started by showSelect, and cancelled by that dialog's cancel button.
	 */
	private TimeCount time;
	private EditText edverEditText;
	private MyTabRow row_bank;
	private ImageView iv_qustion;
	private String orderNum;
	private CheckBox ck_agreement;
	private LinearLayout  llPhone;
	/**
	 * Filled from the bank-list reply by paserJson, which clears it first so that a repeated load
	 * replaces the entries instead of appending to them.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private String account;
	private String bank;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_custodyoffunds);
		initTitle();
		findViewById();
		initData();

	}

	private void initData() {
		loadingDefeltCard();

	}

	private void loadingDefeltCard() {
		// The request is signed by DesignTools.design() with no parameters, and no progress
		// indicator is shown for this load.
		new AsyncTaskUtils().request_post(Api.cgGetBank,DesignTools.design(),new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(final int msgWhat, String api, String result) {
				JSONObject object = Tool.getJsonObject(result);
				if (msgWhat == 1) {
					// Only code "0" is success, and in that case the list field is passed on as a
					// JSON array string; any other code shows the server's msg.
					if (Tool.getString(object, "code").equals("0")) {
						String data = Tool.getString(object, "list");
						paserJson(data);
						
					} else {
						showToast(Tool.getString(object, "msg"));
					}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat,getBaseContext());
				}
			}
		});
	}
	private void paserJson(String json) {
		data.clear();
		data.addAll(Tool.getListMapByJsonArrayString(json));
	}

	/** 查找各个控件 */
	private void findViewById() {
		// initTitle has already read TAG, since it runs before this method, so this second read
		// gives the same value.
		TAG = getStringExtra("TAG");
		ed_cardnum = (DivisionEditText) findViewById(R.id.ed_cardnum);
		ed_cardnum.setMode(DivisionEditText.Mode.BANCKCARD);
		ed_code = (EditText) findViewById(R.id.ed_code);
		tv_name = (EditText) findViewById(R.id.tv_name);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		ed_phone=(EditText) findViewById(R.id.ed_phone);
		tv_identity = (EditText) findViewById(R.id.tv_identity);
		// When an ID number is stored in shared preferences, it is filled in and its key listener
		// removed, so the keyboard can no longer edit it.
		if(!(fileHelper.getShareProf("idCard").equals(""))){
			tv_identity.setText(fileHelper.getShareProf("idCard"));
			tv_identity.setKeyListener(null);
		}
		llPhone=(LinearLayout)findViewById(R.id.ll_phone);
		ed_cardnum.setOnFocusChangeListener(this);
		row_bank = (MyTabRow) findViewById(R.id.row_bank);
		row_bank.setContentText(getString(R.string.click_choose_bank));
		row_bank.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		iv_qustion = (ImageView) findViewById(R.id.iv_qustion);
		iv_qustion.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				getString(R.string.xsu_cg));
		// Characters 7 to 18 of the agreement text become a link, because end index 19 is
		// exclusive. The string must be at least 19 characters long, or setSpan throws
		// IndexOutOfBoundsException.
		spannableStringBuilder.setSpan(new URLSpanNoUnderline(), 7, 19,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(
				Color.parseColor("#4E80A1")), 7, 19,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_agreement.setText(spannableStringBuilder);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		ck_agreement = (CheckBox) findViewById(R.id.ck_agreement);
	}

	private void showQustion() {
		questionDialog = new AlertDialog.Builder(this).create();
		// show() comes before getWindow().setContentView because the dialog installs its default
		// content when it is first shown, and that would replace a layout set earlier.
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.dialog_question_view);
		questionDialog.getWindow().findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questionDialog.dismiss();
					}
				});
		TextView title = ((TextView) questionDialog.getWindow().findViewById(
				R.id.dialog_title));
		TextView tvOne = ((TextView) questionDialog.getWindow().findViewById(
				R.id.tv_one));
		TextView tvtwo = ((TextView) questionDialog.getWindow().findViewById(
				R.id.tv_two));
		TextView tvthree = ((TextView) questionDialog.getWindow().findViewById(
				R.id.tv_three));
		title.setText("银行预留手机问题");
		Drawable nav_up = getResources().getDrawable(R.drawable.yuliu);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is first sized to
		// its minimum width and height.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		title.setCompoundDrawables(nav_up, null, null, null);
		tvOne.setText("银行预留手机号是办理该银行卡时所填写的手机号码");
		tvtwo.setText("没有预留手机号码、忘记号码或者已停用，请联系银行客服更新处理");
		tvthree.setVisibility(View.GONE);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		TAG = getStringExtra("TAG");
		// The tag "bank" gives the card-binding title, and every other tag, including an empty
		// one, gets the custody-account title.
		if (TAG.equals("bank")) {
			setCurrentTitle(R.string.bind_bankcard, 0);
		} else {

			setCurrentTitle(R.string.open_custodyoffulls, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	@Override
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
			// The checks stop at the first failure, so the user sees one message at a time: name
			// first, then ID number, chosen bank and the agreement box.
			if (TextUtils.isEmpty(tv_name.getText())) {
				showToast("请输入姓名");
				break;
			}
			if (TextUtils.isEmpty(tv_identity.getText())) {
				showToast("请输入身份证号");
				break;
			}

			// bank_name stays empty until BankListActivity returns a bank, so this catches a form
			// submitted before a bank is chosen.
			if (bank_name.length() == 0) {
				showToast(getString(R.string.choose_bank_first));
				return;
			} else if (!ck_agreement.isChecked()) {
				showToast(R.string.c_agreement);
				return;
			}
			PhoneHelper.hideInputSoft(v);
			comitCard();
			break;
		case R.id.linear_title_left:
			// Under the gesture and recharge tags the button does nothing and the user stays on
			// this screen, which matches the back-key handling in onKeyDown.
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
					|| TAG.equals("RECHRAGE")) {

			} else if (TAG.equals("gotologin")) {
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("HOME")) {
				Intent intents = new Intent(this, HomeTabActivity.class);
				// CLEAR_TOP removes the activities stacked above an existing HomeTabActivity in
				// its task, this one included.
				intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intents);
			} else {

				finish();
			}
			break;
		case R.id.btn_recharge:
			// Applies the same bank and agreement checks as the next button, then hides the
			// keyboard.
			if (bank_name.length() == 0) {
				showToast(getString(R.string.choose_bank_first));
				return;
			} else if (!ck_agreement.isChecked()) {
				showToast(R.string.c_agreement);
				return;
			}
			PhoneHelper.hideInputSoft(v);

			break;
		case R.id.btn_comit:
			// The dialog's submit button posts the form directly, without the checks run for the
			// next button.
			comitCard();
			break;
		}
	}

	private void comitCard() {
		// The progress shown here is closed at the start of the callback, whatever the outcome.
		showProgress(getString(R.string.loading));
		Map<String, String> map=new HashMap<String, String>();
		map.put("bank", bank_name);
		map.put("idCard", tv_identity.getText().toString());
		map.put("name", tv_name.getText().toString());
		map.put("phone", ed_phone.getText().toString());
		String params=TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.lmcgregister,DesignTools.design(params),new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(final int msgWhat, String api, String result) {
						closeProgress();
						// A completed HTTP exchange is enough here, because the body is not
						// checked for a code. The raw reply text goes to lmWebActivity as the
						// "from" extra, with TAG CustodyOfFunds.
						if (msgWhat == 1) {
							Intent intent = new Intent();
							intent.putExtra("from", result);
							intent.putExtra("TAG", "CustodyOfFunds");
							intent.setClass(CustodyOfFundsActivity.this, lmWebActivity.class);
							startActivity(intent);
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,getBaseContext());
						}
					}
				});
	}

	private void showSelect() {

		identityDialog = new AlertDialog.Builder(this).create();
		// A placeholder EditText is set as the view so that the dialog window allows the soft
		// keyboard for the code field in the custom layout installed after show().
		identityDialog.setView(new EditText(this));
		identityDialog.show();
		identityDialog.getWindow().setContentView(
				R.layout.identity_check_window);
		identityDialog.getWindow().findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						identityDialog.dismiss();
						if (time != null) {
							time.cancel();
						}
					}
				});
		TextView pop_user_phone = ((TextView) identityDialog.getWindow()
				.findViewById(R.id.pop_user_phone));
		pop_user_phone.setText("手机号：" + phone);
		edverEditText = (EditText) identityDialog.getWindow().findViewById(
				R.id.ed_verification);
		btnRecharge=(Button) identityDialog.getWindow().findViewById(R.id.btn_recharge);
		Button button=(Button) identityDialog.getWindow().findViewById(R.id.btn_cancel);
		Button btnComit=(Button) identityDialog.getWindow().findViewById(R.id.btn_comit);
		reminder=(LinearLayout) identityDialog.getWindow().findViewById(R.id.reminder);
		// 设置点击事件
		btnRecharge.setOnClickListener(this);
		btnComit.setOnClickListener(this);
		// 60000 ms counted in 1000 ms steps gives about one tick per second for a minute.
		// btnRecharge is looked up just above, so the timer's callbacks have a button to update.
		time=new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
					|| TAG.equals("RECHRAGE")) {
				// Returning true consumes the back key under these tags, so the back key cannot
				// leave the screen.
				return true;
			} else if (TAG.equals("HOME")) {
				Intent intent = new Intent(this, HomeTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				finish();
			}
		}

		// After the home screen is started or this one finished, the event still reaches
		// super.onKeyDown.
		return super.onKeyDown(keyCode, event);
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnRecharge.setText(R.string.send_again);
			btnRecharge.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnRecharge.setEnabled(false);
			// Shows whole seconds left, rounded down by integer division: 42500 ms remaining shows
			// 42. Disabling the button on every tick keeps it off for the whole countdown, until
			// onFinish enables it again.
			btnRecharge.setText(String.format(
					getString(R.string._send_again),
					millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or empty result leaves any bank chosen earlier unchanged.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {

			case BANK:
				// The NAME extra becomes both the label on the bank row and the bank parameter
				// that comitCard sends.
				bank_name = data.getStringExtra("NAME");
				row_bank.setContentText(bank_name);
				break;
			}

		}
	}

	private class URLSpanNoUnderline extends ClickableSpan {
		public URLSpanNoUnderline() {
			super();

		}

		@Override
		public void onClick(View widget) {
			// Tapping the linked part of the agreement text opens UserRechargeActivity with TAG
			// custodyoffunds.
			startActivity("TAG", "custodyoffunds", UserRechargeActivity.class,
					false);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Overrides the default link look: the underline is removed and the colour is forced
			// to the same value as the ForegroundColorSpan over the same range.
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#4E80A1"));
		}
	}
}
