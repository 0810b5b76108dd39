/*
 * Shows a single list of borrow items fetched from Api.cggetBorrowList with page 1, per 100 and
 * status 2, and marks every row as sold out. findView sends the request, then binds the plain
 * ListView and adapter and shows a progress dialog. The callback closes the dialog, appends the
 * returned rows to the shared data list and refreshes the adapter. Tapping a row opens
 * ArticleDetailActivity with that row's borrowId and the tag MAIN.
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

public class SellOutFragment extends BaseFragment {
	private ListView mPullToRefreshListView;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/** 每页加载限定条数 */
	private int pageSize = 99;
	/** 用于记录当前页数 */
	private int pageIndex = 1;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private View rootView;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	private Context context;
	private Button btn_clear;
	private final int RESULT_CODE = 101;
	private LinearLayout ll_btn_submit;
	private String code = "";
	private String can_use_reward = "";
	private TextView progesssValue;
	private int investmoney = 0;
	private String num = "";

	/** The system makes the fragment again through this one when it restores the screen. */
	public SellOutFragment() {
	}

	public SellOutFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = rootView(R.layout.frag_sell_out, container, false);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		findView();
	}

	private void findView() {
		// The request starts before the list and adapter exist, and its callback calls
		// mAdapter.update, so createAdapter must stay in this method.
		loadingallData();
		mPullToRefreshListView = (ListView) rootView.findViewById(R.id.lv_bonus);
		mPullToRefreshListView.setOnItemClickListener(this);
		createAdapter();
		showProgress(getString(R.string.loading));
	}

	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> object) {
				return LayoutInflater.from(getActivity()).inflate(
						R.layout.item_sellout_invest, null);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void updateView(View view, int position,
					HashMap<String, String> object) {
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
				TextView tv_period = (TextView) view.findViewById(R.id.tv_period);
				aprBase.setText(object.get("aprBase") + "%");

				// The bonus rate is shown only when compareFloatSingle accepts it against "0.00";
				// the value is then cut to one decimal, so "1.50" shows as "+1.5%".
				if (ParseUtils.compareFloatSingle(object.get("aprAdd"), "0.00")) {
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String aprAddText = fnum
							.format(Float.parseFloat(object.get("aprAdd")));
					aprAdd.setText("+" + aprAddText + "%");
				} else {
					aprAdd.setText("");
				}

				// The tag line appears only when desc is present and not empty.
				if (object.get("desc") != null && !object.get("desc").equals("")) {
					flagMsg.setVisibility(View.VISIBLE);
					flagMsg.setText(object.get("desc"));
				} else {
					flagMsg.setVisibility(View.GONE);
				}

				limitMoney.setText("起投金额" + object.get("limitMoney") + "元");
				tv_title.setText(object.get("name"));
				tv_period.setText(object.get("number"));

				// Every row gets the sold-out label, whatever its other fields hold.
				leaveMoney.setText("已售罄");

				days.setText(object.get("days"));
				unit.setText(object.get("time"));

				// The fraction is scaled to a whole percent, so "0.5" gives 50.
				int progess = (int) (Float.parseFloat(object.get("progress")) * 100);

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
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions index data directly, with no header offset as in the pull-to-refresh list.
		HashMap<String, String> map = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("ID", map.get("borrowId"));

		bundle.putString("TAG", "MAIN");
		startActivity(ArticleDetailActivity.class, bundle);
	}

	private void loadingallData() {
		// pageIndex is never changed in this class, so every call clears data before sending the
		// request.
		if (pageIndex == 1)
			data.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(pageIndex));
		map.put("per", "100");
		map.put("status", "2");

		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetBorrowList,
				DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject obj = Tool.getJsonObject(result);
						// The dialog is closed before the result is checked, so it also goes away
						// on failure.
						closeProgress();
						if (msgWhat == 1) {
							// Rows are added only when the transport reports 1 and the server code
							// is "0"; any other code shows the server's msg, except code "12007",
							// which shows nothing.
							if (Tool.getString(obj, "code").equals("0")) {
								// This local string holds the response's data object and hides the
								// field only inside this block; the log lines and update below use
								// the field.
								String data = Tool.getString(obj, "data");
								parseJson(Tool.getString(data, "list"));
							} else {
								if (!Tool.getString(obj, "code").equals("12007"))
									showToast(Tool.getString(obj, "msg"));

							}
						}
						DebugLog.i("数据集===" + String.valueOf(data));
						DebugLog.i("数据条数:" + data.size());
						Log.v("数据集===", "" + String.valueOf(data));
						// The adapter is refreshed on every outcome, and because data was cleared
						// before the request, a failed response leaves the list empty.
						mAdapter.update(data);
					}
				});
	}

	private void parseJson(String result) {
		data.addAll(Tool.getListMapByJsonArrayString(result));
	}

}
