/*
 * Lists cash records grouped by day. Pulling down reloads from the first page and pulling up
 * fetches the next one. loadingData posts the type and page to the record API and turns each key
 * of the returned list object into a one-entry map in listkey. The outer adapter shows one row per
 * day, and each row builds an inner adapter over that day's JSON array of records. Rows whose
 * status is pending review show a cancel control, which posts the record id and then reloads page
 * one. pageIndex is shared by the pull handlers, loadingData and the cancel callback.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.adapter.CashParentAdapter;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.ChildLiistView;
import com.pelrerex.xsp.cn.view.EmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountCashListAcitivity extends BaseActivity{
	private PullToRefreshListView mPullToRefreshListView;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/**
	 * Holds only the most recently built inner adapter, because createClidAdapter replaces it for
	 * every row that is bound.
	 */
	private HolderAdapter<HashMap<String, String>> mCildAdapter;
	private EmptyView empty;
	private int pageSize = 10;
	/**
	 * A value of 1 means a fresh load that clears accumulated rows; higher values append to what
	 * is already shown.
	 */
	private int pageIndex = 1;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Accumulates one map per day key across pages. After each response this list, not data, is
	 * what the outer adapter shows.
	 */
	private List<HashMap<String, String>> listkey = new ArrayList<HashMap<String, String>>();

	private List<HashMap<String, String>> cildData = new ArrayList<HashMap<String, String>>();
	// 父Listview的值
	private CashParentAdapter cashparentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_recharge_list);
		initTitle();
		findView();
		
	}
	
	private void loadingData() {
		// Clearing here and notifying the adapter empties the list before the first page is
		// requested, so a reload does not show old rows while waiting.
		if (pageIndex == 1) {
			listkey.clear();
		}
		mAdapter.notifyDataSetChanged();
		showProgress(getString(R.string.authentication_loading));
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "cash");
		map.put("page", String.valueOf(pageIndex));
		String params=TreeMapUtil.getMapString(map);
		final AsyncTaskUtils atu=new AsyncTaskUtils();
		atu.request_post(Api.cggetRecord, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						// Progress and the pull indicator are closed first, so they end on both
						// success and failure.
						closeProgress();
						mPullToRefreshListView.onRefreshComplete();
						JSONObject object = Tool.getJsonObject(result);
						if (pageIndex == 1) {
							data.clear();
						}
						
						// A msgWhat of 1 is treated as success. The body's data field is read as a
						// string, and its list field is parsed as a JSON object keyed by day.
						if (msgWhat == 1) {
							String datas = Tool.getString(object, "data");
							
							try {
								JSONObject json = new JSONObject(Tool.getString(datas, "list"));
								
								Iterator<?> it = json.keys();// 获取json对象里面的所有key值
								
								while (it.hasNext()) {
									HashMap<String, String> map = new HashMap<String, String>();
									String key = (String) it.next();
									if (json.getString(key).equals("")) {
										map.put(key, "");
									}else{
										map.put(key, json.getString(key));
									}
								
									// Keys are appended without checking for duplicates, so a day
									// whose key appears on two pages becomes two rows.
									listkey.add(map);
								}
								
							} catch (Exception e) {
								Log.e("Tool", "转换josn格式错误");
							}
						}else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,getBaseContext());
							// A failed page is asked for again on the next pull-up.
							if (pageIndex > 1) {
								// For example, a failed request for page 3 drops pageIndex to 2,
								// so the next pull-up increments it and asks for 3 again; page 1
								// is never decremented.
								pageIndex--;
							}
						}
						// The empty view is attached only when no rows exist after this response.
						if(listkey.size()==0){
							mPullToRefreshListView.setEmptyView(empty);
						}
						
						mAdapter.update(listkey);
						
						
					}
				});
	}
	
		@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.withdrawinfo, 0);
		linearLeft.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_repaymented);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		empty = (EmptyView) findViewById(R.id.view_empty);
		// The empty placeholder image is sized to a quarter of the inherited width value.
		empty.setIvWidth(width/4);
		pulltofresh();
		// createAdapter must come before loadingData, which calls mAdapter.notifyDataSetChanged
		// and would fail on a null adapter.
		createAdapter();
		loadingData();
	}
	// 下拉刷新上拉加载
	private void pulltofresh() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Holds the initial timestamp text. Each pull recomputes it before showing it
					// in the loading header.
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 当网络连接时刷新，反之则进行提示
						if (PhoneHelper.getNetActiveState(mContext)) {
							// Resetting to 1 makes loadingData clear listkey and the callback
							// clear data, so the list is rebuilt from the first page.
							pageIndex = 1;
							loadingData();
							
						} else {
							// Without a network the pull indicator is closed here, since no
							// request callback will close it.
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}
						
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 当网络连接时加载，反之则进行提示
						if (PhoneHelper.getNetActiveState(getBaseContext())) {
							// The page number is incremented before the request, and the failure
							// branch in loadingData undoes the increment.
							pageIndex++;
							loadingData();
						} else {
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}
						
					}
				});
	}
	// 父Lisview的Adpter
	private void createAdapter() {

		// 用匿名的 ViewCreator 来创建和更新 view，再通过构造方法传给 adapter
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			// 创建view
			@Override
			public View createView(LayoutInflater inflater, int position,HashMap<String, String> map) {
				View view = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_recharge_list_farther, null);
				
				return view;
				
				
				
			}

			// 更新view
			@Override
			public void updateView(View view, int position, HashMap<String, String> map) {
				TextView text_date = (TextView) view.findViewById(R.id.text_date);
				TextView text_moth = (TextView) view.findViewById(R.id.text_month);
				ChildLiistView parent_lv=(ChildLiistView) view.findViewById(R.id.parent_lv);
				
				
				// Reads the row's map straight from listkey by position rather than from the map
				// argument.
				HashMap<String, String>  datemap=listkey.get(position);
				//获取map内键值
				Iterator iter = datemap.keySet().iterator();
				String key = "";
				// Each entry built in loadingData holds one key, so this loop runs once. The key's
				// value, a JSON array string, becomes that day's record list and gets its own
				// inner adapter bound to parent_lv. key keeps the last key seen, for the date
				// labels below.
				while (iter.hasNext()) {
					 key = (String)iter.next();
					List<HashMap<String, String>> cildData = new ArrayList<HashMap<String, String>>();
					cildData.addAll(Tool.getListMapByJsonArrayString(datemap.get(key)));
					createClidAdapter(parent_lv,cildData);
					mCildAdapter.notifyDataSetChanged();
					 mCildAdapter.update(cildData);
				}
				// key 的格式为 年-月-日
				String[]  dates = key.split("-");
				
				// After the split, index 2 is shown as the day and index 1 plus 月 as the month. A
				// key with fewer than three hyphen parts would throw
				// ArrayIndexOutOfBoundsException here.
				text_date.setText(dates[2]);
				text_moth.setText(dates[1]+"月");
				
				

			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		
		mPullToRefreshListView.setAdapter(mAdapter);
		// The adapter starts on data, and the first response replaces it with listkey.
		mAdapter.update(data);
	}
	private void createClidAdapter(ChildLiistView parent_lv, List<HashMap<String, String>>  childData) {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			// 创建view
			@Override
			public View createView(LayoutInflater inflater, int position,HashMap<String, String> map) {
				View view = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_accountcash_list, null);
				
				return view;
				
				
				
			}

			// 更新view
			@Override
			public void updateView(View view, int position,final  HashMap<String, String> maps) {
				TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
				TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
				TextView recharge_status = (TextView) view.findViewById(R.id.recharge_status);
				TextView tv_qudao = (TextView) view.findViewById(R.id.tv_qudao);
				TextView canlce=(TextView) view.findViewById(R.id.tv_canle);
				// The record comes from childData, the list this adapter was created for, looked
				// up by position.
				final HashMap<String, String>  map=childData.get(position);
				
				
				
				
				// createTime is taken as seconds and multiplied by 1000 to get milliseconds, so
				// "60" becomes 60000. A missing or non-numeric value throws NumberFormatException.
				long times = Long.parseLong(map.get("createTime"))*1000;
				
				// Only the time of day is shown, since the day itself is in the parent row's
				// labels.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date(times);
				
				
				tv_data.setText(df.format(date));
				tv_money.setText(map.get("amount"));
				recharge_status.setText(map.get("status"));
				// The cancel control is visible only when the status text equals the
				// pending-review string. A missing status would throw NullPointerException at this
				// comparison.
				if (map.get("status").equals("待审核")) {
					canlce.setVisibility(View.VISIBLE);
				}else {
					canlce.setVisibility(View.GONE);
				}
				
				tv_qudao.setText(map.get("bank"));
				// The listener is set again on every bind and captures the bound record, so a
				// reused row view always cancels its current record.
				canlce.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelorder(map.get("id"));
						
					}
				});
				
				

			}
		};
		mCildAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		parent_lv.setAdapter(mCildAdapter);
		// The field cildData is handed to the new adapter first; updateView then updates the
		// adapter with the parsed list.
		mCildAdapter.update(cildData);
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
	
	/**
	 * Posts the record id to the cancel API. A successful response whose code is not "0" shows the
	 * server's msg text.
	 */
	private void cancelorder(String id) {
		showProgress("撤销处理中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String params=TreeMapUtil.getMapString(map);
		final AsyncTaskUtils atu=new AsyncTaskUtils();
		atu.request_post(Api.lmcglmCashCancel, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						if (msgWhat != 1) {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						} else if (!Tool.getString(object, "code").equals("0")) {
							showToast(Tool.getString(object, "msg"));
						}
						// The list is reloaded from page one after every outcome, so the rows
						// reflect the server's state after the request.
						pageIndex=1;
						loadingData();
					}
			
					
				});
		
	}
}
