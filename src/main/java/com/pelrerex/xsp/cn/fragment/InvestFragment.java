/*
 * Shows a list of investment products fetched from the server, with a footer holding two links
 * that open InvestOverActivity with a "TAG" of "over" or "repay". Each onResume sends two separate
 * POSTs: one fills the footer texts with counts, and the other resets pageIndex to 1 and reloads
 * the product rows into datas, which the HolderAdapter draws through the ViewCreator built in
 * createAdapter. When either request fails, rows cached under the "borrow_index" key of the
 * temporary FileHelper are added to datas. Tapping a row opens one of two detail activities,
 * chosen by the row's "flagMsg" value.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.InvestOverActivity;
import com.pelrerex.xsp.cn.activity.VirtualTenderDetailActivity;
import com.pelrerex.xsp.cn.config.Config;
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

public class InvestFragment extends BaseFragment {

	protected View rootView;
	private Context mContext;

	private LayoutInflater mInflater;
	private ListView lv_article;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/**
	 * Rows shared by both request callbacks, the adapter and onItemClick; each map holds one
	 * product's string fields, such as "aprBase", "progress" and "borrowId".
	 */
	private List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private int pageSize = 10;
	/**
	 * Sent as "page"; while it is 1, loadingData empties datas before requesting.
	 */
	private int pageIndex = 1;
	private String lastdata = "";

	// 底部视图
	protected View bottom;
	protected FileHelper fileHelperTemporary;

	private TextView over;
	private TextView repay;
	private TextView progesssValue;// 百分比

	private String strtender = "";
	private String strover = "";
	private String strrepay = "";
	protected float apr;
	protected float addapr;
	private ProgressBar rb;
	protected String can_use_reward;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its adapter are built only once and then reused when the fragment's view is
		// recreated. init must run before initView because initView reads mContext.
		if (null == rootView) {
			rootView = rootView(R.layout.frag_invest, container, false);
			init();
			initView();
		}
		// A reused rootView may still be attached to the previous container, and a view that
		// already has a parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		lv_article = (ListView) rootView.findViewById(R.id.lv_article);
		// The fragment itself is passed as the listener, so BaseFragment must implement the
		// item-click and click listener interfaces.
		lv_article.setOnItemClickListener(this);
		// The footer is inflated without a parent; createAdapter adds it to the list before
		// setting the adapter.
		bottom = getActivity().getLayoutInflater().inflate(
				R.layout.invest_bottom_btn, null);
		over = (TextView) bottom.findViewById(R.id.over);
		repay = (TextView) bottom.findViewById(R.id.repay);

		over.setOnClickListener(this);
		repay.setOnClickListener(this);

		// createAdapter needs lv_article, bottom and mInflater, which are all set above.
		createAdapter();
	}

	private void init() {
		mContext = getActivity();
		fileHelperTemporary = new FileHelper(mContext, Config.file_temporary);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		super.setView(getActivity());

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadingInvestNum();
		// Resetting to 1 makes loadingData clear the old rows, so coming back to the fragment
		// reloads the list instead of appending to it.
		pageIndex = 1;
		loadingData();

	}

	/**
	 * 各个项目数量信息
	 */
	private void LoadingInvestNum() {
		// A msgWhat of 1 is treated as a received response, and any other value is passed to
		// Http_Status_Tips. A body "code" of "0" puts the "repay" and "over" counts from "data"
		// into the footer texts; any other code shows "msg" as a toast.
		new AsyncTaskUtils().request_post(Api.getBorrowCount,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject obj = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								String data = Tool.getString(obj, "data");
								strrepay = Tool.getString(data, "repay");
								strover = Tool.getString(data, "over");
								over.setText("已售罄产品" + strover + "个");
								repay.setText("已还款产品" + strrepay + "个");
							} else {
								showToast(Tool.getString(obj, "msg"));
							}
						} else {
							Http_Status_Tips
									.ShowHttpStatusTips(msgWhat, mContext);
							// On failure, the string cached under "borrow_index" is turned into
							// rows by Utils.stringList and appended; an empty cache adds nothing.
							if (0 < fileHelperTemporary
									.getShareProf("borrow_index").length()) {
								datas.addAll(Utils
										.stringList((fileHelperTemporary
												.getShareProf("borrow_index"))));
							}
						}

						DebugLog.i("数据集===" + String.valueOf(datas));
						DebugLog.i("数据条数:" + datas.size());
						Log.v("数据集===", "" + String.valueOf(datas));

						// This runs on every path, so the list shows whatever datas holds after
						// the outcome.
						mAdapter.update(datas);
					}
				});
	}

	/** 生成适配器的ViewHolder */
	private void createAdapter() {

		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {

			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> entity) {

				// Rows are inflated without a parent, and mInflater is used instead of the
				// inflater passed in.
				return mInflater.inflate(R.layout.item_invest, null);
			}

			@SuppressLint("ResourceAsColor")
			public void updateView(View view, int position,
					HashMap<String, String> map) {

				TextView limitMoney = (TextView) view
						.findViewById(R.id.limitMoney);
				TextView flagMsg = (TextView) view.findViewById(R.id.flagmsg);
				TextView leaveMoney = (TextView) view
						.findViewById(R.id.leavemoney);
				TextView aprAdd = (TextView) view.findViewById(R.id.apradd);
				TextView aprBase = (TextView) view.findViewById(R.id.aprbase);
				TextView days = (TextView) view.findViewById(R.id.times);
				TextView unit = (TextView) view.findViewById(R.id.unit);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_period = (TextView) view
						.findViewById(R.id.tv_period);
				progesssValue = (TextView) view
						.findViewById(R.id.progesss_value1);
				ProgressBar rb = (ProgressBar) view.findViewById(R.id.progesss1);

				// Rates are shown with one decimal place: an "aprBase" of "8.50" is displayed as
				// "8.5%".
				DecimalFormat fnum = new DecimalFormat("##0.0");
				aprBase.setText(fnum.format(Float.parseFloat((map
						.get("aprBase")))) + "%");
				// The bonus rate is shown only when ParseUtils.compareFloatSingle returns true for
				// it against "0.00"; otherwise the field is set to empty.
				if (ParseUtils.compareFloatSingle(map.get("aprAdd"), "0.00")) {
					String aprAddText = fnum.format(Float
							.parseFloat(((map.get("aprAdd")))));
					aprAdd.setText("+" + aprAddText + "%");
				} else {
					aprAdd.setText("");
				}

				flagMsg.setText(map.get("desc"));
				// The label is shown when "desc" has text and removed from the layout when it is
				// empty.
				if (!map.get("desc").equals("")) {
					flagMsg.setVisibility(View.VISIBLE);
				} else {
					flagMsg.setVisibility(View.GONE);
				}
				limitMoney.setText("起投金额" + map.get("limitMoney") + "元");
				tv_title.setText(map.get("name"));
				tv_period.setText(map.get("number"));
				leaveMoney.setText("剩余可投" + map.get("leaveMoney") + "元");

				days.setText(map.get("days"));
				unit.setText(map.get("time"));

				// "progress" is a fraction: "0.456" becomes 45.6, and the int cast truncates it to
				// 45. The label below reads the value back from the bar, so it shows the figure as
				// the bar stored it.
				int percent = (int) (Float.parseFloat((map.get("progress"))) * 100);
				rb.setProgress(percent);
				float reachedWidth = rb.getProgressDrawable().getBounds().width()
						* rb.getProgress() / rb.getMax();
				progesssValue.setText(new StringBuffer().append(rb.getProgress())
						.append("%"));
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(mInflater,
				creator);
		lv_article.addFooterView(bottom);
		lv_article.setAdapter(mAdapter);
		mAdapter.update(datas);
	}

	private void loadingData() {

		// A first page replaces the list: the rows are cleared and the adapter is notified at
		// once, before the request returns.
		if (pageIndex == 1) {
			datas.clear();
			mAdapter.notifyDataSetChanged();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(pageIndex));
		map.put("per", "100");
		map.put("status", "1");
		// The parameters are joined into one string by TreeMapUtil and passed through
		// DesignTools.design before posting.
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowList,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject obj = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								String data = Tool.getString(obj, "data");
								// The rows come from the "list" array inside "data".
								parseJson(Tool.getString(data, "list"));
							} else {
								// Code "12007" fails without a toast; any other non-zero code
								// shows the server's "msg".
								if (!Tool.getString(obj, "code")
										.equals("12007")) {
									showToast(Tool.getString(obj, "msg"));
								}

							}
						} else {
							Http_Status_Tips
									.ShowHttpStatusTips(msgWhat, mContext);
							if (0 < fileHelperTemporary
									.getShareProf("borrow_index").length()) {
								// The count request's failure may have put the cached rows in
								// already; they are listed once.
								datas.clear();
								datas.addAll(Utils
										.stringList((fileHelperTemporary
												.getShareProf("borrow_index"))));
							}
						}

						DebugLog.i("数据集===" + String.valueOf(datas));
						DebugLog.i("数据条数:" + datas.size());
						Log.v("数据集===", "" + String.valueOf(datas));

						mAdapter.update(datas);
					}
				});
	}

	private void parseJson(String json) {
		// This appends rather than replaces; loadingData has already cleared datas when pageIndex
		// is 1.
		datas.addAll(Tool.getListMapByJsonArrayString(json));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// With no rows yet, a tap starts another load instead of opening anything.
		if (datas.size() <= 0) {
			showToast("正在加载，请稍后");
			loadingData();
		} else if (position < datas.size()) {
			// Positions map straight onto datas, because the list has no header view; the
			// footer's position, datas.size(), opens nothing.
			HashMap<String, String> map = datas.get(position);
			// A "flagMsg" of "体验" opens the virtual tender screen, and any other value opens the
			// article detail. Both get "borrowId" as "ID" and "MAIN" as "TAG".
			if (map.get("flagMsg").equals("体验")) {
				Bundle bundle = new Bundle();
				Log.e("ID", map.get("borrowId"));
				bundle.putString("ID", map.get("borrowId"));
				bundle.putString("TAG", "MAIN");
				startActivity(VirtualTenderDetailActivity.class, bundle);
			} else {
				Bundle bundle = new Bundle();
				Log.e("ID", map.get("borrowId"));
				bundle.putString("ID", map.get("borrowId"));
				bundle.putString("TAG", "MAIN");
				startActivity(ArticleDetailActivity.class, bundle);
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the two footer texts are handled; each opens the same activity with a different
		// "TAG" extra.
		switch (v.getId()) {

		case R.id.over:
			startActivity("TAG", "over", InvestOverActivity.class, false);
			break;
		case R.id.repay:
			startActivity("TAG", "repay", InvestOverActivity.class, false);
			break;
		}
	}
}
