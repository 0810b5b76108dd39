/*
 * Loads one batch of entries from Api.cggetBorrowList into a plain ListView, with a loading dialog
 * until the response arrives; tapping a row opens ArticleDetailActivity. findView issues the
 * request first, then finds the list and builds the adapter. The callback fills data and calls
 * mAdapter.update, so mAdapter must be set by the time the callback runs. There is no refresh or
 * paging gesture: pageIndex stays 1, so data is cleared once before the request and then filled by
 * parseJson. updateView binds rows by key, and every row shows the same fixed text in the
 * remaining-amount view.
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 回款
 */
public class RepaymentFragment extends BaseFragment {

	private View rootView;

	/**
	 * A plain ListView with no header row, so onItemClick positions index data directly.
	 */
	private ListView mPullToRefreshListView;

	private HolderAdapter<HashMap<String, String>> mAdapter;

	private int pageSize = 99;

	private int pageIndex = 1;

	/**
	 * Rows bound by the adapter; parseJson appends to it and loadingallData clears it.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	private Button btn_clear;
	private LinearLayout ll_btn_submit;
	private TextView progesssValue;
	private Context context;
	private final int RESULT_CODE = 101;
	private String code = "";
	private String can_use_reward = "";
	private int investmoney = 0;
	private String num = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.rootView(R.layout.frag_sell_out, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		findView();

	}

	/**
	 * 初始化界面
	 */
	private void findView() {
		// Issued before the list and adapter are set up; the response goes to a callback that
		// calls mAdapter.update, which createAdapter assigns before this method returns.
		loadingallData();
		mPullToRefreshListView = (ListView) rootView
				.findViewById(R.id.lv_bonus);
		mPullToRefreshListView.setOnItemClickListener(this);
		createAdapter();
		// Shown after the request starts; the callback closes it on every outcome because
		// closeProgress runs before any status check.
		showProgress( getString(R.string.loading) );
	}

	/**
	 * 创建视图
	 */
	private void createAdapter() {

		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> map) {

				return LayoutInflater.from(getActivity()).inflate(
						R.layout.item_sellout_invest, null);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {

				// 起投金额
				TextView limitMoney = (TextView) view
						.findViewById(R.id.limitMoney);
				TextView flagMsg = (TextView) view.findViewById(R.id.flagmsg);// 描述

				// 剩余可投金额
				TextView leaveMoney = (TextView) view
						.findViewById(R.id.leavemoney);// 剩余可投金额

				// 加息、基本利率
				TextView aprAdd = (TextView) view.findViewById(R.id.apradd); // 加息
				TextView aprBase = (TextView) view.findViewById(R.id.aprbase);// 基本利率

				TextView days = (TextView) view.findViewById(R.id.times);
				TextView unit = (TextView) view.findViewById(R.id.unit);
				// 标题
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				// 期数
				TextView tv_period = (TextView) view
						.findViewById(R.id.tv_period);

				aprBase.setText(map.get("aprBase") + "%");
				// 加息
				if (ParseUtils.compareFloatSingle(map.get("aprAdd"), "0.00")) {
					// ##0.0 keeps one decimal place: an aprAdd of 12.34 is shown as +12.3%.
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String aprAddText = fnum.format(Float.parseFloat(map.get("aprAdd")));
					aprAdd.setText("+" + aprAddText + "%");
				} else {
					aprAdd.setText("");
				}
				// 描述
				if (map.get("desc") != null && !map.get("desc").equals("")) {
					flagMsg.setVisibility(View.VISIBLE);
					flagMsg.setText(map.get("desc"));
				} else {
					flagMsg.setVisibility(View.GONE);
				}
				// Wraps limitMoney in a fixed prefix and unit, so 100 is shown as 起投金额100元.
				limitMoney.setText(new StringBuilder("起投金额")
						.append(map.get("limitMoney")).append("元").toString());
				tv_title.setText(map.get("name"));
				tv_period.setText(map.get("number"));
				// Fixed text for every row; the response is not read for it.
				leaveMoney.setText("已售罄");
				days.setText(map.get("days"));
				unit.setText(map.get("time"));

				float progress = Float.parseFloat(map.get("progress"));
				int percent = (int) (progress * 100);
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getActivity()
				.getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.update(data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// No header offset with a plain ListView, so position reads data directly and its borrowId
		// is passed as ID with TAG MAIN.
		HashMap<String, String> map = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("ID", map.get("borrowId"));
		bundle.putString("TAG", "MAIN");
		startActivity(ArticleDetailActivity.class, bundle);
	}

	private void loadingallData() {
		// pageIndex is never changed in this class, so data is always cleared before the single
		// load.
		if (pageIndex == 1) {
			data.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		// 请求的数据
		map.put("page", String.valueOf(pageIndex));
		// Asks for 100 entries per page with status 3; only page 1 is ever requested.
		map.put("per", "100");
		map.put("status", "3");
		String params = TreeMapUtil.getMapString(map);
		AsyncTaskUtils task = new AsyncTaskUtils();
		task.request_post(Api.cggetBorrowList, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject obj = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat == 1) {
							// Inside a successful response, code "0" parses data.list into rows,
							// "12007" shows nothing, and any other code shows the server's msg as
							// a toast. A msgWhat other than 1 shows nothing either.
							if (Tool.getString(obj, "code").equals("0")) {
								String dataJson = Tool.getString(obj, "data");
								String listJson = Tool.getString(dataJson, "list");
								parseJson(listJson);
							} else if (Tool.getString(obj, "code").equals(
									"12007")) {
							} else {
								showToast(Tool.getString(obj, "msg"));
							}
						}
						// Logs the full row list and its size on each response.
						DebugLog.i("数据集===" + String.valueOf(data));
						DebugLog.i("数据条数:" + data.size());
						Log.v("数据集===", "" + String.valueOf(data));
						// Runs on every outcome, so the list redraws with whatever data holds;
						// after a failure that is the empty list left by the clear.
						mAdapter.update(data);

					}
				});
	}

	/**
	 * Appends rather than replaces; loadingallData has already cleared data for page 1.
	 */
	private void parseJson(String result) {
		data.addAll(Tool.getListMapByJsonArrayString(result));
	}

}
