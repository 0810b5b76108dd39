/*
 * A screen for entering a bank branch name before opening the branch list. findView shows the
 * cached bank name and card tail once, when the screen is created. Each resume shows the cached
 * "bankDetail", then refetches the user info, stores its fields through fileHelper and shows the
 * fresh "bankDetail". The apply button passes the entered name to BankCodeListActivity as
 * "bankname".
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import org.json.JSONObject;

public class SettingBankCodeActivity extends BaseActivity {

	private TextView banknum;
	private EditText bankname;
	private Button apply;
	private final int RESULT_CODE = 101;
	private final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_setting_bankcode);
		initTitle();

		findView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!fileHelper.getShareProf("bankDetail").equals("")
				&& fileHelper.getShareProf("bankDetail") != null) {
			bankname.setText(fileHelper.getShareProf("bankDetail"));
		}
		loadingData();
	}

	/**
	 * When msgWhat is 1 and "code" is "0", each field of "data" is copied to fileHelper, some
	 * through putString and some through putShareProf. A failing code shows "msg", and other
	 * msgWhat values go to Http_Status_Tips.
	 */
	private void loadingData() {
		showProgress("数据加载中…");
		AsyncTaskUtils atu = new AsyncTaskUtils();
		atu.request_post(Api.cggetUserInfo, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String response) {
				JSONObject object = Tool.getJsonObject(response);
				closeProgress();
				if (msgWhat == 1) {
					if (Tool.getString(object, "code").equals("0")) {
						String data = Tool.getString(object, "data");
						fileHelper.putString("realname",
								Tool.getString(data, "name"));
						fileHelper.putShareProf("phone",
								Tool.getString(data, "phone"));
						fileHelper.putString("bankImg",
								Tool.getString(data, "bankImg"));
						fileHelper.putString("idCard",
								Tool.getString(data, "idCard"));
						fileHelper.putString("bankPhone",
								Tool.getString(data, "bankPhone"));
						fileHelper.putString("bankCard",
								Tool.getString(data, "bankCard"));
						fileHelper.putString("bank",
								Tool.getString(data, "bank"));
						fileHelper.putString("jxBank",
								Tool.getString(data, "jxBank"));
						fileHelper.putString("jxCard",
								Tool.getString(data, "jxCard"));
						fileHelper.putString("bankStatus",
								Tool.getString(data, "bankStatus"));
						fileHelper.putString("userStatus",
								Tool.getString(data, "userStatus"));
						fileHelper.putString("bankCodeStatus",
								Tool.getString(data, "bankCodeStatus"));
						fileHelper.putString("cashFee",
								Tool.getString(data, "cashFee"));
						fileHelper.putString("cashFreeNum",
								Tool.getString(data, "cashFreeNum"));
						fileHelper.putString("balanceMoney",
								Tool.getString(data, "balanceMoney"));
						fileHelper.putString("payPasswordStatus",
								Tool.getString(data, "payPasswordStatus"));
						fileHelper.putShareProf("perLimit",
								Tool.getString(data, "perLimit"));
						fileHelper.putShareProf("dayLimit",
								Tool.getString(data, "dayLimit"));
						fileHelper.putShareProf("bankDetail",
								Tool.getString(data, "bankDetail"));
						fileHelper.putShareProf("shareTime",
								Tool.getString(data, "shareTime"));
						// Read back through getShareProf, the same store that "bankDetail" was
						// written with a few lines above.
						bankname.setText(fileHelper
								.getShareProf("bankDetail"));

					} else {
						showToast(Tool.getString(object, "msg"));
					}

				} else {
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
				}

			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.setting_bankcode, 0);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}

	/**
	 * The bank name and card tail come from values cached through getShareProf when the screen is
	 * created. loadingData does not refresh them.
	 */
	private void findView() {
		banknum = (TextView) findViewById(R.id.bank);
		bankname = (EditText) findViewById(R.id.bankname);
		apply = (Button) findViewById(R.id.btn_apply);
		apply.setOnClickListener(this);
		String bankCard = fileHelper.getShareProf("bankCard");
		// The last four characters of bankCard, or all of a shorter one. For example,
		// "12345678" shows as the bank name followed by "(尾号5678)".
		String cardTail = bankCard.substring(Math.max(bankCard.length()-4, 0), bankCard.length());
		banknum.setText(fileHelper.getShareProf("bank") + "(尾号" + cardTail + ")");
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the cases below run.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.btn_apply:
			// An empty branch name only shows a toast. A non-empty one opens BankCodeListActivity
			// with the name under "bankname".
			if (bankname.getText().toString().equals("")
					|| bankname.getText().toString() == null) {
				showToast("请输入支行名称");
			} else {
				Intent intent = new Intent();
				intent.putExtra("bankname", bankname.getText().toString());
				intent.setClass(SettingBankCodeActivity.this,
						BankCodeListActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
