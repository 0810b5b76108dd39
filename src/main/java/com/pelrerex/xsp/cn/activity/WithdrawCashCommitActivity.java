/*
 * Second step of a cash withdrawal. It reads bank-card JSON and the amount from the launching
 * intent, then fetches the remaining free withdrawals and the fee. It shows the card, the amount,
 * the fee and the sum received, then posts the pay password to apply. onCreate stores both extras
 * before loadingCashApply runs, because infoView reads Withdrawdata and withdraw_money when that
 * request returns. A successful apply opens the cash record list and closes this screen. The
 * question icon opens a fee dialog, and the password link opens pay-password setup.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 提现提交的界面
 */
public class WithdrawCashCommitActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_cardnum, withdrawMoney, tvTimes, tvCashfee, tvMoney,
			tv_paypassword;
	/**
	 * These are filled from the intent extra and the fee response. branch starts as an empty
	 * string so the apply request still has a value when no bank_info is present.
	 */
	private String Withdrawdata, withdraw_money, balance_money,bank_code, bank,
			branch = "", cardnum, provinceId, cityId, districtId, bank_id,
			cashfee,bank_card_limit, times, paypassword,bankname;
	private Button btn_apply;
	private ImageView withdrawQuestion;// 提现引导
	private AlertDialog identityDialog = null;// 身份认证
	private AlertDialog questionDialog = null;// 提现问题详解
	private EditText ed_paypassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_withdraw_cash_commit);
		initTitle();
		findView();
		Intent intent = getIntent();
		Withdrawdata = intent.getStringExtra("data");
		withdraw_money = intent.getStringExtra("withdraw_money");
		loadingCashApply();
	}

	private void findView() {
		tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);
		withdrawMoney = (TextView) findViewById(R.id.tv_withdrawMoney);
		tvTimes = (TextView) findViewById(R.id.tv_times);
		tvCashfee = (TextView) findViewById(R.id.tv_cashfee);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tv_paypassword = (TextView) findViewById(R.id.tv_paypassword);
		ed_paypassword = (EditText) findViewById(R.id.ed_paypassword);
		withdrawQuestion = (ImageView) findViewById(R.id.withcashquestion);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		withdrawQuestion.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		tv_paypassword.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.withdraw_cash, 0);
		linearLeft.setOnClickListener(this);
	}

	/**
	 * 界面赋值
	 * @param data
	 */
	private void infoView(String data) {
		// Bank details and the card limit come from the intent extra, not from data. Only the fee
		// and the free-withdrawal count are read from the fee response.
		String bank_info = Tool.getString(Withdrawdata, "bank_info");
		bank_card_limit = Tool.getString(Withdrawdata, "bank_card_limit");
		balance_money = Tool.getFloatString(bank_card_limit, "cash_total");
		// The card fields are read only when the extra holds a non-empty bank_info.
		if (bank_info.length() > 0) {
			bank_code = Tool.getString(bank_info, "bank_code");
			bank = Tool.getString(bank_info, "bank");
			branch = Tool.getString(bank_info, "branch");
			cardnum = Tool.getString(bank_info, "account");
			bank_id = Tool.getString(bank_info, "bank_card_id");
			provinceId = Tool.getString(bank_info, "province");
			cityId = Tool.getString(bank_info, "city");
			districtId = Tool.getString(bank_info, "area");
			bankname = Tool.getString(bank_info,"bank_name");
		}
		
		cashfee = Tool.getString(data, "cash_fee");
		times = Tool.getString(data, "times");
		tv_cardnum.setText(bankname + "("+ Utils.hintCardnum(cardnum) +")");
		withdrawMoney.setText(withdraw_money + "元");
		tvTimes.setText(times);
		tvCashfee.setText(cashfee + "元");
		// When the count is "0", the fee is deducted from the sum received: 100 with a fee of 2
		// shows 98元. Any other count shows the full amount.
		if (times.equals("0")) {
			tvMoney.setText((ParseUtils.subtractFloatString(withdraw_money,cashfee))+ "元");
		} else {
			tvMoney.setText(withdraw_money + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.btn_apply:
			// An empty password only shows a hint and sends no request.
			paypassword = ed_paypassword.getText().toString();

			if (TextUtils.isEmpty(ed_paypassword.getText())) {
				showToast(R.string.hint_paypassword);
			}else{
				cashApply();
			}

			break;
		case R.id.withcashquestion:
			showQustion();
			break;
		case R.id.tv_paypassword:
			startActivity("TAG","CASH",SettingPaypwdActivity.class, false);
			break;

		default:
			break;
		}
	}

	// 提现问题说明
	private void showQustion() {
		// The dialog is shown before its window content is replaced, because an AlertDialog
		// installs its own layout on first show. The buttons and texts are then looked up through
		// that window.
		questionDialog = new AlertDialog.Builder(WithdrawCashCommitActivity.this).create();
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.dialog_question_view);
		questionDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questionDialog.dismiss();
					}
				});
		
		TextView title = (TextView) questionDialog.getWindow().findViewById(R.id.dialog_title);
		TextView tvOne =  (TextView) questionDialog.getWindow().findViewById(R.id.tv_one);
		TextView tvtwo = (TextView) questionDialog.getWindow().findViewById(R.id.tv_two);
		TextView tvthree = (TextView) questionDialog.getWindow().findViewById(R.id.tv_three);

		Drawable nav_up = getResources().getDrawable(R.drawable.redwrithcash);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		title.setCompoundDrawables(nav_up, null, null, null);
		title.setText("提现免费次数问题");
		tvOne.setText("每个月有3次免费提现次数");
		tvtwo.setText("超过3次后,按2元/笔收取提现手续费");
		tvthree.setText("提现手续费由是第三方支付平台向用户收取的费用");
	}

	/** 申请提现 */
	private void cashApply() {
		showProgress(getString(R.string.upload_loading));
		
		// area_id_string is always sent empty. branch and the password are URL-encoded. money is
		// the intent value unchanged, and the whole string passes through DesignTools.design
		// before posting.
		String params = "area_id_string=" + "" + "&bank_id=" + bank_id + "&branch=" + URLEncoder.encode(branch) + "&money=" + withdraw_money+ "&paypassword=" + URLEncoder.encode(paypassword);
		new AsyncTaskUtils().request_post(Api.api_account_cash_apply_proc,DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						// msgWhat 1 means the request returned a body. A code of "10000" counts as
						// success and leads to the cash list. Any other code shows the server's
						// msg, and any other msgWhat goes to Http_Status_Tips.
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals(
									"10000")) {
								showToast(R.string.apply_cash_success);
								startActivity(AccountCashListAcitivity.class,
										true);
								finish();
							}else {
								showToast(Tool.getString(object, "msg"));
							}
						}else{
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						}
					}
				});
	}

	/**
	 * 加载提现次数与手续费
	 */
	private void loadingCashApply() {
		// Only the stored userid is sent. On success the whole response is handed to infoView,
		// which fills the screen.
		String userid = fileHelper.getShareProf("userid");
		String params = "userid=" + userid;
		new AsyncTaskUtils().request_post(Api.api_account_cash_times,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("10000")) {
								infoView(result);
							} else {
								showToast(Tool.getString(object, "msg"));
							}
						}else{
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						}
					}
				});
	}
}
