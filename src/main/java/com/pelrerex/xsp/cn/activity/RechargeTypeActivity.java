/*
 * Lets the user choose a recharge route: quick payment, bank transfer or Alipay. Quick payment
 * opens RechargeActivity only when the saved "bankStatus" preference is "1"; otherwise it shows a
 * dialog leading to CustodyOfFundsActivity. The bank-transfer and Alipay rows both open
 * RechargeWebViewActivity, told apart by the "TAG" extra.
 */
package com.pelrerex.xsp.cn.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.view.MyTabRow;

/*
 * 选择银行充值
 * */
public class RechargeTypeActivity extends BaseActivity {
	private TextView username, banknum;
	private MyTabRow row_bank;
	private LinearLayout row_quicky, row_zhifubao;
	/**
	 * Rebuilt on every showBankDialog call; the button listeners dismiss whichever instance this
	 * field holds.
	 */
	private AlertDialog bankDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_recharge_one);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.recharge, 0);
		linearLeft.setOnClickListener(this);
	}

	/**
	 * 找控件
	 */
	private void findView() {
		username = (TextView) findViewById(R.id.username);
		banknum = (TextView) findViewById(R.id.banknum);
		row_quicky = (LinearLayout) findViewById(R.id.row_quicky);
		row_zhifubao = (LinearLayout) findViewById(R.id.row_zhifubao);
		row_bank = (MyTabRow) findViewById(R.id.row_bank);
		row_zhifubao.setOnClickListener(this);
		row_bank.setOnClickListener(this);
		//银行卡绑定状态   1  已绑定
		row_quicky.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(final View v) {
				// Any value other than "1", including an empty one, counts as not bound and shows
				// the dialog.
				if (fileHelper.getShareProf("bankStatus").equals("1")) {
					startActivity(RechargeActivity.class, null);
				}else {
					showBankDialog();
				}
			}
		});
	}

	/**
	 * 银行卡未绑定时的提示对话框
	 */
	private void showBankDialog() {
		bankDialog = new AlertDialog.Builder(this).create();
		// setContentView is called after show() so the custom layout replaces the content the
		// dialog installs when first shown; the buttons are then looked up in that window.
		bankDialog.show();
		bankDialog.getWindow().setContentView(R.layout.bank_dialog_view);
		Button colse =(Button)bankDialog.getWindow().findViewById(R.id.colse);
		colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});

		// 前往资金存管
		Button	btn_goCg=(Button)bankDialog.getWindow().findViewById(R.id.btn_invest);
		btn_goCg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(CustodyOfFundsActivity.class, null);
				// Dismissed after starting the next screen so the dialog does not remain when the
				// user comes back.
				bankDialog.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so values saved by other screens appear. Name and card text
		// are set only when the realname and bank preferences are non-empty; otherwise the layout
		// text stays.
		if(!"".equals(fileHelper.getShareProf("realname"))){
		 username.setText(fileHelper.getShareProf("realname"));
		}
		if(!"".equals(fileHelper.getShareProf("bank"))){
		 banknum.setText(fileHelper.getShareProf("bankCard"));
		}
	}
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.row_bank:
			// The "rowbank" and "alipay" TAG values select the bank-transfer or Alipay page and
			// title in RechargeWebViewActivity.
			startActivity("TAG", "rowbank", RechargeWebViewActivity.class, false);
			break;
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.row_zhifubao:
			startActivity("TAG", "alipay", RechargeWebViewActivity.class, false);
			break;
		default:
			break;
		}
	}

}
