/*
 * Shows the signed-in user's name and phone with two counts fetched from the server, and lets two
 * buttons open WebActivity with a Type extra of "0" or "1". findView must run before initTitle and
 * initData, because the network callback and onResume write into the views it looks up. The counts
 * are requested in onCreate and again on every onResume, so they refresh each time the screen
 * comes back to the front. The name and phone are read from fileHelper's saved preferences on each
 * resume.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import org.json.JSONObject;

public class MineLuckActivity extends BaseActivity {
	private LinearLayout linear_title_left;
	private TextView account_id;
	private TextView account_name;
	private Button type_f;
	private Button type_z;
	private TextView trade_num;
	private TextView chongyang_share_friend_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_luck);
		findView();
		initTitle();
		initData();
	}

	/**
	 * 初始化titlebar;
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.mine_random, 0);
		linearLeft.setOnClickListener(this);
	}

	private void initData() {
		LoadData();
	}

	/**
	 * Posts an empty designed parameter string to the prize-list API. The callback treats msgWhat
	 * 1 as success and hands any other value to Http_Status_Tips. Each count shows as the number
	 * followed by "次", e.g. a tender_num of "3" shows "3次", and an empty value shows "0次".
	 */
	private void LoadData() {
		new AsyncTaskUtils().request_post(Api.api_account_wap_prize_lists,
				DesignTools.design(""), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(object, "tender_num").equals("")
									|| Tool.getString(object, "tender_num") == null) {
								trade_num.setText("0次");
								type_z.setOnClickListener(MineLuckActivity.this);
							} else {
								trade_num.setText((Tool.getString(object,
										"tender_num")) + "次");
							}
							// When trade_num is empty, type_f loses its listener, so tapping it no
							// longer opens WebActivity until the screen is recreated.
							if (Tool.getString(object, "trade_num").equals("")
									|| Tool.getString(object, "trade_num") == null) {
								chongyang_share_friend_num.setText("0次");
								type_f.setOnClickListener(null);
							} else {
								chongyang_share_friend_num.setText((Tool
										.getString(object, "trade_num")) + "次");
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									mContext);
						}
					}
				});
	}

	private void findView() {
		account_id = (TextView) findViewById(R.id.account_id);
		account_name = (TextView) findViewById(R.id.account_name);
		type_f = (Button) findViewById(R.id.type_f);
		type_z = (Button) findViewById(R.id.type_z);
		trade_num = (TextView) findViewById(R.id.trade_num);
		linear_title_left = (LinearLayout) findViewById(R.id.linear_title_left);
		linear_title_left.setOnClickListener(this);
		chongyang_share_friend_num = (TextView) findViewById(R.id.chongyang_share_friend_num);
		type_f.setOnClickListener(this);
		type_z.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		LoadData();
		// Both values are re-read from preferences on every resume, and the phone is placed into
		// the account_ string format.
		account_name.setText(fileHelper.getShareProf("realname"));
		account_id.setText(String.format(getString(R.string.account_),
				fileHelper.getShareProf("phone")));
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		// Both buttons start WebActivity with the extra Type set to "0" for type_f and "1" for
		// type_z, through BaseActivity's startActivity helper with false as its last argument.
		case R.id.type_f:
			startActivity("Type", "0", WebActivity.class, false);
			break;
		case R.id.type_z:
			startActivity("Type", "1", WebActivity.class, false);
			break;
		default:
			break;
		}
	}
}
