/*
 * Shows the banks with their recharge limits and hands the tapped bank's name back to the screen
 * that opened it. findView builds the adapter over the still-empty data list and then requests the
 * bank list. The callback refills data and pushes it to the adapter whatever the outcome. A tapped
 * row ends the screen with RESULT_OK and the bank name under "NAME".
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankListActivity extends BaseActivity {
	private ListView lv_banklist;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private HolderAdapter<HashMap<String, String>> mAdapter;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_banklist);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.choose_bank, 0);
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		lv_banklist = (ListView) findViewById(R.id.lv_banklist);
		lv_banklist.setOnItemClickListener(this);
		createAdapter();
		loadingData();
	}

	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position, HashMap<String, String> t) {
				return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_banklist, null);

			}
			@Override
			public void updateView(View view, int position, HashMap<String, String> model) {
				ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
				TextView tv_bank = (TextView) view.findViewById(R.id.tv_bank);
				TextView day_minit = (TextView) view.findViewById(R.id.recharge_limit);
				// Backslashes in the image path become forward slashes before the path is appended
				// to Api.cgimghost, so "a\b.png" is requested as "a/b.png".
				String logo = model.get("img").replaceAll("\\\\", "/");
				imageLoader.displayImage(Api.cgimghost + logo, iv_logo,
						Config.options);
				tv_bank.setText(model.get("name"));
				// Limits are divided by 10000 to show them in units of 万元, so a perLimit of
				// "50000" shows as 5.0. A missing or non-numeric value makes Float.parseFloat
				// throw.
				day_minit.setText("(充值限额:单次"+Float.parseFloat(model.get("perLimit"))/10000+"万元,每日"+Float.parseFloat(model.get("dayLimit"))/10000+"万元)");
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getLayoutInflater(), creator);
		lv_banklist.setAdapter(mAdapter);
		mAdapter.update(data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void loadingData(){
		showProgress(getString(R.string.loading));
		new AsyncTaskUtils().request_post(Api.cgGetBank, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object=Tool.getJsonObject(result);
				// Dismissed before branching, so the spinner closes on every outcome.
				closeProgress();
				DebugLog.i(api+":"+result);
				if(msgWhat==1){
					if(Tool.getString(object, "code").equals("0")){
						String dataJson = Tool.getString(object, "data");
						String list = Tool.getString(dataJson, "list");
						paserJson(list);
					}else{
						showToast(Tool.getString(object, "msg"));
					}
				}else{
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
				   DebugLog.i("data:"+data);
				   // update runs after every outcome, so after a failure the adapter is given the
				   // list as it stood before the request.
				   mAdapter.update(data);
			}
		});
	}
	private void paserJson(String json){
		// Clearing first makes a reload replace the rows instead of appending to them.
		data.clear();
		data.addAll(Tool.getListMapByJsonArrayString(json));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(this, AppendBankcardActivity.class);
		// The position indexes data because data is the list given to the adapter.
		intent.putExtra("NAME", data.get(position).get("name"));
		setResult(RESULT_OK, intent);
		finish();
	}
}
