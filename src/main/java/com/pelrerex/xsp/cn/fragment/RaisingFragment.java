/*
 * Shows a paged, pull-to-refresh list of records fetched from Api.cgrecordBorrowing and opens
 * ArticleDetailActivity for a tapped row. onActivityCreated installs the handler and calls
 * findView. findView wires the list, the refresh listener and the adapter before the first
 * loadingData request, so mAdapter exists when that request is made. pageIndex is the state shared
 * between the gestures and the response callback: a pull-down resets it to 1, a pull-up adds one,
 * and the callback clears data only for page 1 and appends otherwise. Each row is a string map
 * from the response's data.list array, bound by key in updateView.
 */
package com.pelrerex.xsp.cn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投资中
 */
public class RaisingFragment extends BaseFragment {
	private View rootView;
	private EmptyView empty;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private int pageSize = 10;
	/**
	 * 1-based page number sent as the "page" parameter, and the only link between the refresh
	 * gestures and the response callback.
	 */
	private int pageIndex = 1;

	/**
	 * Backing list for the adapter; only the response callback changes it, so tapped rows are
	 * looked up here.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	/**
	 * Static, so it holds the handler of whichever instance ran onActivityCreated last; posting
	 * what 100 to it reloads the current page.
	 */
	public static Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.rootView(R.layout.frag_repaymenting, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		// Passes this fragment as the Handler.Callback, so messages are delivered to handleMessage
		// below.
		handler = new Handler(this);

		findView();
	}

	/**
	 * 初始化界面
	 */
	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_repaymenting);
		mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page); pulltofresh handles
		// the two gestures.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		empty = (EmptyView) rootView.findViewById(R.id.view_empty);
		// Sizes the empty-state image to a quarter of the inherited width.
		empty.setIvWidth(width / 4);
		// Order matters: the listener and adapter are set before loadingData, whose callback calls
		// onRefreshComplete and mAdapter.update.
		pulltofresh();
		createAdapter();
		loadingData();

	}

	/**
	 * 下拉刷新
	 */
	private void pulltofresh() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Starting value only; each pull overwrites it with the current time before
					// showing it as the last-updated label.
					String label = DateUtils.formatDateTime(
							getActivity().getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						label = DateUtils
								.formatDateTime(
										getActivity()
												.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 网络请求，更新数据
						if (PhoneHelper.getNetActiveState(getActivity())) {
							// Back to the first page, so the callback clears data and replaces the
							// whole list.
							pageIndex = 1;
							loadingData();
						} else {
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils
								.formatDateTime(
										getActivity()
												.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 网络请求，更新数据
						if (PhoneHelper.getNetActiveState(getActivity())) {
							// At page 2 a pull-up requests page 3; the callback appends its rows,
							// or steps pageIndex back to 2 if the request fails.
							pageIndex = pageIndex + 1;
							loadingData();
						} else {
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}

					}

				});
	}

	/**
	 * 创建视图
	 */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> map) {

				// Inflated with a null parent, so the root's layout params are not resolved
				// against the list.
				return LayoutInflater.from(getActivity()).inflate(
						R.layout.item_inviting, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {

				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
				TextView tv_money = (TextView) view
						.findViewById(R.id.tv_money);
				TextView tv_income = (TextView) view
						.findViewById(R.id.tv_income);
				TextView tv_limitday = (TextView) view
						.findViewById(R.id.limit_day);
				TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
				tv_title.setText(map.get("name"));
				tv_limitday
						.setText(map.get("days"));
				tv_data.setText(map.get("time"));
				tv_money.setText(map.get("account"));
				tv_income.setText(map.get("apr"));

				// progress is concatenated into HTML inside a colored font tag, so it renders
				// after the label in that color.
				tv_scan.setText(Html.fromHtml("项目进度" + "<font color='#ff5971' size='14'>"+map.get("progress")+"</font>"));
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getActivity()
				.getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		// On first creation data is still empty, so the empty view is registered here.
		if (data.size() == 0) {
			mPullToRefreshListView.setEmptyView(empty);
		}
		mAdapter.update(data);

	}

	/**
	 * 加载页面数据
	 */
	private void loadingData() {
		Map<String, String> map = new HashMap<String, String>();
		// 请求的数据
		map.put("page", String.valueOf(pageIndex));
		String params = TreeMapUtil.getMapString(map);

		AsyncTaskUtils task = new AsyncTaskUtils();
		task.request_post(Api.cgrecordBorrowing, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {

						// Stops the refresh indicator on every outcome, before the status is
						// checked.
						mPullToRefreshListView.onRefreshComplete();
						JSONObject obj = Tool.getJsonObject(result);
						// The clear happens before the success check, so a failed reload of page 1
						// also empties the list and the empty view is registered below.
						if (pageIndex == 1) {
							data.clear();
						}
						// msgWhat 1 marks success; rows come from the data.list array, each turned
						// into a string map.
						if (msgWhat == 1) {
							String dataJson = Tool.getString(obj, "data");
							String listJson = Tool.getString(dataJson, "list");
							data.addAll(Tool.getListMapByJsonArrayString(listJson));
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getActivity());
							// A failed page is asked for again on the next pull-up.
							if (pageIndex > 1) {
								pageIndex = pageIndex - 1;
							}
						}
						if (data.size() == 0) {
							mPullToRefreshListView.setEmptyView(empty);
						}
						mAdapter.update(data);
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// Positions run one ahead of data here: the first row arrives as position 1 and reads
		// data.get(0), whose borrowId is passed as ID.
		bundle.putString("ID", data.get(position - 1).get("borrowId"));
		startActivity(ArticleDetailActivity.class, bundle);
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Re-requests the current pageIndex unchanged, so rows are replaced when it is 1 and
		// appended otherwise.
		case 100:
			loadingData();
			break;

		}
		return super.handleMessage(msg);
	}
}
