/*
 * Shows the user's recharge records as a pull-to-refresh list grouped by day, with each group row
 * holding a nested list of that day's records. onCreate builds the views, wires the pull listeners
 * and the group adapter, then asks for page 1. Pull-down reloads page 1 and pull-up asks for the
 * next page. Each reply's "data.list" object is split into one single-key map per group and
 * appended to listkey, which feeds the group adapter. Each group row parses its map's value into
 * record maps and binds them to a fresh child adapter on the row's nested list.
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
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.adapter.ParentAdapter;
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

/**
 * 充值列表
 *
 */
public class RechargeListActivity extends BaseActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private EmptyView empty;
	/**
	 * 数据适配器
	 */
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/**
	 * Holds the child adapter made most recently by createClidAdapter; each group row that is
	 * bound replaces it.
	 */
	private HolderAdapter<HashMap<String, String>> mCildAdapter;
	private ParentAdapter parentAdapter;

	/**
	 * 每页条数
	 */
	private int pageSize = 10;

	/**
	 * 分页页码
	 */
	private int pageIndex = 1;
	/**
	 * Handed to the group adapter only when it is created; later replies push listkey to the
	 * adapter instead.
	 */
	private List<HashMap<String, String>>data=new ArrayList<HashMap<String,String>>();
	/**
	 * One map per group, each with a single entry whose key is the group's dash-separated day key
	 * and whose value is that group's record array as a JSON string. It is cleared when page 1 is
	 * requested and appended to for later pages.
	 */
	private List<HashMap<String, String>>listkey=new ArrayList<HashMap<String,String>>();
	private List<HashMap<String, String>>cildData=new ArrayList<HashMap<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_recharge_list);
		initTitle();
		findView();
	}
	/** 加载数据 */

	private void loadingData() {
		showProgress(getString(R.string.authentication_loading));
		Map<String, String> map = new HashMap<String, String>();
		// Page 1 starts a fresh list; for later pages the groups already held stay and the new
		// ones are added after them.
		if (pageIndex==1) {
			listkey.clear();
		}
		map.put("type", "recharge");
		map.put("page", String.valueOf(pageIndex));
		String params = TreeMapUtil.getMapString(map);
		AsyncTaskUtils atu = new AsyncTaskUtils();
		// The request runs asynchronously and everything below happens in the callback, which
		// touches mAdapter and mPullToRefreshListView, so both must exist before this call.
		atu.request_post(Api.cggetRecord, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int state, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						// The progress dialog and the pull indicator are closed first, whatever
						// the outcome, so a failed or empty reply never leaves them spinning.
						closeProgress();
						mPullToRefreshListView.onRefreshComplete();

						if (pageIndex == 1) {
							data.clear();
						}
						if (state == 1) {
							final JSONObject datajson;
							String datas;
                           datas=Tool.getString(object, "data");
							try {
								// The reply's "data" field holds a "list" object whose keys are
								// the groups; a reply without it, or one that is not valid JSON,
								// ends in the catch and adds nothing.
								datajson = new JSONObject(Tool.getString(datas,"list"));
								
								Iterator it = datajson.keys();
								while(it.hasNext()){
									HashMap<String, String> map = new HashMap<String, String>();
									String key = (String) it.next();
									// Both branches put the same text, so a key whose value is an
									// empty string still becomes a group.
									if (datajson.getString(key).equals("")) {
										map.put(key, "");
									} else {
										map.put(key, datajson.getString(key));
									}
									listkey.add(map);
								}
							} catch (Exception e) {
								Log.e("Tool", "转换josn格式错误");
							}
						} else if (pageIndex > 1) {
							// A failed page is asked for again on the next pull-up.
							pageIndex--;
						}
						// Only an empty listkey switches the list to the empty view.
						if(listkey.size()==0){
							mPullToRefreshListView.setEmptyView(empty);
						}
						// Refreshes with listkey as it stands, even after a failure, so rows
						// already loaded stay on screen.
						mAdapter.update(listkey);

					}
				});
	}
	

	/**
	 * 创建适配器类
	 */
	@SuppressWarnings("rawtypes")
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> item) {	
				return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_recharge_list_farther, null);
			}

			@Override
			public void updateView(View v, int position,
					final HashMap<String, String> item) {
				TextView text_date=(TextView)v.findViewById(R.id.text_date);
				TextView text_moth=(TextView)v.findViewById(R.id.text_month);
				ChildLiistView parent_lv=(ChildLiistView)v.findViewById(R.id.parent_lv);
				// The row's map is read from listkey by position rather than from item, so this
				// relies on the adapter holding listkey.
				HashMap<String, String> datemap=listkey.get(position);
				Iterator<String> it = datemap.keySet().iterator();
				String key = "";
				// Each key of the map yields a child list. With the single key that loadingData
				// puts in, one child adapter is made per row, and key keeps the last key for the
				// date labels.
				while (it.hasNext()) {
			         key = it.next();
						List<HashMap<String, String>> cildData = new ArrayList<HashMap<String, String>>(); 
						cildData.addAll(Tool.getListMapByJsonArrayString(datemap.get(key)));
						createClidAdapter(parent_lv, cildData);
						mCildAdapter.notifyDataSetChanged();
						mCildAdapter.update(cildData);
				}
			// The key is split on "-": its third part is shown as the day and its second part,
			// followed by 月, as the month. For a key A-B-C the row shows C and B月.
			String[] dates=key.split("-");
				text_date.setText(dates[2]);
				text_moth.setText(dates[1]+"月");
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.update(data);
	}
	/**
	 * 创建适配器类
	 */
	@SuppressWarnings("rawtypes")
	private void createClidAdapter(ChildLiistView parent_lv,List<HashMap<String, String>>childData) {
		// Builds one record row per child item, showing the time of day, amount, status and
		// description.
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			
			@Override
			public View createView(LayoutInflater inflater, int position,
					HashMap<String, String> item) {	
				return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_recharge_list, null);
			}

			@Override
			public void updateView(View v, int position,
					final HashMap<String, String> item) {
				TextView tv_data=(TextView)v.findViewById(R.id.tv_data);
				TextView tv_money=(TextView)v.findViewById(R.id.tv_money);
				TextView recharge_status=(TextView)v.findViewById(R.id.recharge_status);
				TextView tv_qudao=(TextView)v.findViewById(R.id.tv_qudao);
				TextView view=(TextView)v.findViewById(R.id.tv_canle);		
				HashMap map = childData.get(position); 		
				// createtime is read as seconds since the epoch and scaled to milliseconds; a
				// value of 60 becomes 60000. A missing or non-numeric value makes parseLong throw.
				long times = Long.parseLong(item.get("createtime"))*1000;
				// Only the clock time is shown, since the group row already carries the day and
				// month.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
				Date date = new Date(times);	
				tv_data.setText(df.format(date));			
				tv_money.setText(item.get("money"));
				recharge_status.setText(item.get("status"));
				tv_qudao.setText(item.get("desc"));
			}
		};
		mCildAdapter = new HolderAdapter<HashMap<String, String>>(
				getLayoutInflater(), creator);
		parent_lv.setAdapter(mCildAdapter);
		mCildAdapter.update(cildData);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.rechargeinfo, 0);
		linearLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 找控件
	 */
	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_repaymented);
		mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH enables the pull-down refresh and the pull-up next-page gestures handled in
		// pulltofresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		empty = (EmptyView) findViewById(R.id.view_empty);
		empty.setIvWidth(width / 4);
		// The listener and the adapter are set up before the first load because the load callback
		// completes the refresh and updates mAdapter.
		pulltofresh();
		createAdapter();
		loadingData();
	}

	/**
	 * 加载与刷新
	 */
	private void pulltofresh() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Label for the last-update line, formatted as abbreviated date and time and
					// rebuilt on every pull.
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// With no active network no request is made; onRefreshComplete is still
						// needed to end the pull animation.
						if (PhoneHelper.getNetActiveState(mContext)) {
							// Going back to page 1 makes loadingData clear listkey, and the
							// callback clear data, before the reply arrives.
							pageIndex = 1;
							loadingData();
						} else {
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						if (PhoneHelper.getNetActiveState(getBaseContext())) {
							// The page number advances before loading; on a failed reply
							// loadingData's callback steps it back.
							++pageIndex;
							loadingData();
						} else {
							mPullToRefreshListView.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}
					}
				});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
