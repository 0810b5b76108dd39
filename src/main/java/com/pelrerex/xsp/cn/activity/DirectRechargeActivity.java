/*
 * Shows the signed-in user's stored bank card: bank name, masked card number, last four phone
 * digits, bank logo and the per-transaction and daily limits, all read from shared preferences
 * through fileHelper. onCreate reads the optional "TAG" extra, creates the static handler with
 * this activity as its callback, then builds the title and the views. onResume sends a logged-out
 * user to LoginActivity. Other screens post to the static handler: message 110 closes this screen
 * and 52 shows a recharge-success dialog.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirectRechargeActivity extends BaseActivity {
	private HolderAdapter<HashMap<String, String>> mAdapter;

	private LinearLayout linear_unauthentication;
	private ScrollView linear_authentication;

	private Button btn_recharge;
	/**
	 * Static so other screens can post to it; onCreate replaces it each time, so it points at the
	 * most recently created instance, and messages reach handleMessage below.
	 */
	public static Handler handler;
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;
	private TextView tvOneReg, tvDayReg;
	
	private BaseAdapter bankadapter;
	private List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
	private String data_list = "", is_default = "";
	private ListView lv_bank;
	private LinearLayout append_card;

	private String card_num = "", id = "", user_id = "", money = "0",
			addtime = "", remark = "", trade_no = "", pay_type = "",
			notify_url = "",lianlian;
	private HashMap<String, String> map = new HashMap<String, String>();
	private String TAG = "";
	private String userId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_direct_recharge);
		if (getIntent() != null) {
			// TAG stays null when the extra is absent, and initTitle uses that null to choose the
			// title.
			TAG = getIntent().getStringExtra("TAG");
		}
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Without a "TAG" extra the choose-card title is used; any TAG value gives the edit title.
		// Both branches show the right button and send left-area taps to onClick, which finishes.
		if (TAG == null) {
			setCurrentTitle(getString(R.string.chose_bankcard), "", null, 0, View.GONE);
			btnRight.setVisibility(View.VISIBLE);
			linearLeft.setOnClickListener(this);
		} else {
			setCurrentTitle(getString(R.string.bank_card_edit), "", null, 0, View.GONE);
			btnRight.setVisibility(View.VISIBLE);
			linearLeft.setOnClickListener(this);
		}
	}

	private void findView() {
		
		linear_unauthentication = (LinearLayout) findViewById(R.id.linear_unauthentication);
		linear_authentication = (ScrollView) findViewById(R.id.linear_authentication);
		
		TextView tv_bank=(TextView)findViewById(R.id.tv_bank);
		TextView tv_cardnum=(TextView)findViewById(R.id.tv_cardnum);
		TextView user_phone=(TextView)findViewById(R.id.user_phone);
		ImageView iv_logo=(ImageView)findViewById(R.id.iv_logo);
		String bankname=fileHelper.getShareProf("bank");
		String account=fileHelper.getShareProf("bankCard");
		String signphone=fileHelper.getShareProf("phone");
		tv_bank.setText(bankname);
		String cardTail="";
		// Card numbers shorter than four characters leave cardTail empty, so only the mask is
		// shown. For example, "6222020012345678" is shown as "**** **** ****  5678".
		if (account.length() >= 4) {
			cardTail = account.substring(account.length() - 4,account.length());
		}
		tv_cardnum.setText("**** **** ****  "+cardTail);
		// Same last-four rule as the card: "13800000000" is shown as "0000", and a number shorter
		// than four characters is shown whole.
		if (signphone.length() >= 4) {
			signphone = signphone.substring(signphone.length() - 4,signphone.length());
			
		}
		user_phone.setText("手机尾号"+signphone);
		ImageView view = (ImageView) findViewById(R.id.deft_bank);
		// The regex "\\\\" matches one backslash, so a stored path like img\bank\a.png becomes
		// img/bank/a.png before it is appended to Api.imghost.
		String logo = fileHelper.getShareProf("bankImg").replaceAll("\\\\", "/");
		imageLoader.displayImage(Api.imghost +logo, iv_logo, Config.options);
	
		tvOneReg=(TextView)findViewById(R.id.tv_onereg);
		tvDayReg=(TextView)findViewById(R.id.tv_dayreg);
		// The limits are shown as stored strings, with no number formatting.
		tvOneReg.setText("·单笔限额 "+fileHelper.getShareProf("perLimit"));
		tvDayReg.setText("·单日限额 "+fileHelper.getShareProf("dayLimit"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// This check runs on every resume, so a user who comes back from LoginActivity still
		// logged out is sent there again.
		if (fileHelper.getShareProf("islogin").equals("true")) {
			if (fileHelper.getShareProf("real_status").equals("1")) {
				linear_unauthentication.setVisibility(View.GONE);
			} else {
				linear_unauthentication.setVisibility(View.GONE);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("TAG", "RECHRAGE");
			startActivity(LoginActivity.class, bundle);
			
		}
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			finish();
			break;
		// The dialog uses request code 2 and cannot be closed by tapping outside it; if building
		// or showing it throws, the activity finishes instead.
		case 52:
			try{
				SimpleDialogFragment.SimpleDialogBuilder build = SimpleDialogFragment
						.createBuilder(DirectRechargeActivity.this,
								getSupportFragmentManager());

				build.setTitle(R.string.news_tips)
						.setMessage(R.string.recharge_success)
						.setPositiveButtonText(R.string.action_sure)
						.setCancelableOnTouchOutside(false).setRequestCode(2).show();
			}catch(Exception e){
				finish();
			}
			break;
		default:
			break;
		}
		// Every message, handled here or not, is also passed to the base class, and its return
		// value is returned.
		return super.handleMessage(msg);
	}

}
