/*
 * Shows a paged list of records fetched from Api.cgrecordRepaying, where pulling down reloads page
 * 1 and pulling up asks for the next page. After the activity is created, findView wires the list,
 * the empty view, the refresh listener and the adapter, then starts the first load. loadingData
 * posts the current page number, and its callback resets or extends the shared data list and
 * refreshes the adapter from it. Tapping a row opens ArticleDetailActivity with that row's
 * borrowId.
 */
package com.pelrerex.xsp.cn.fragment;

import android.os.Bundle;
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

public class RepaymentingFragment extends BaseFragment{
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Draws each map in data through the creator built in createAdapter; it is refreshed with
	 * update(data) after every response.
	 */
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/** 每页加载限定条数 */
	private int pageSize = 10;
	/** 用于记录当前页数 */
	private int pageIndex = 1;
	/**
	 * Shared by the adapter, the load callback and onItemClick, so its order must match the rows
	 * on screen.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private View rootView;
	private EmptyView empty;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = rootView(R.layout.frag_repaymenting, container,false);
		return rootView;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		findView();
	}
	
	private void findView() {
		mPullToRefreshListView=(PullToRefreshListView) rootView.findViewById(R.id.lv_repaymenting);
		mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH turns on pull-down and pull-up, which map to the two handlers set in pulltofresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		empty=(EmptyView) rootView.findViewById(R.id.view_empty);
		// The empty view's image is sized to a quarter of the width value held by BaseFragment.
		empty.setIvWidth(width/4);
		pulltofresh();
		createAdapter();
		// The load runs last, so mAdapter and the empty view already exist when its callback uses
		// them.
		loadingData();
	}
	private void pulltofresh() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// Starts as the creation time and is rewritten on each pull, so the header shows when the
		// last pull happened.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				
				// Without a network no request is sent, so onRefreshComplete is called here
				// because no callback will end the spinner.
				if (PhoneHelper.getNetActiveState(getActivity())) {
					pageIndex = 1;
					loadingData();
				}else{
					mPullToRefreshListView.onRefreshComplete();
					showToast(getString(R.string.network_unconnected));
				}
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				label = DateUtils
						.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				if (PhoneHelper.getNetActiveState(getActivity())) {
					pageIndex++;
					loadingData();
				}else{
					mPullToRefreshListView.onRefreshComplete();
					showToast(getString(R.string.network_unconnected));
				}
				
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator=new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,HashMap<String, String> object) {
				return LayoutInflater.from(getActivity()).inflate(R.layout.item_repaymenting, null); 
			}

			@Override
			public void updateView(View view, int position, HashMap<String, String> object) {
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				TextView tv_data=(TextView) view.findViewById(R.id.tv_data); 
				TextView tv_money=(TextView) view.findViewById(R.id.tv_money); 
				TextView tv_income=(TextView) view.findViewById(R.id.tv_income); 
				TextView tv_pay_money_data=(TextView) view.findViewById(R.id.pay_money_data); 
				TextView content=(TextView)view.findViewById(R.id.content);
				TextView tv_qishu=(TextView)view.findViewById(R.id.tv_qishu);
				tv_title.setText(object.get("name"));
				// Rows without a period hide this view rather than showing the label with an empty
				// value.
				if (object.get("period")==null) {
					tv_qishu.setVisibility(View.GONE);
				}else {
					tv_qishu.setVisibility(View.VISIBLE);
					tv_qishu.setText("(期数："+object.get("period")+")");
				}
				// The term in days is shown in red inside the label through simple HTML markup.
				content.setText(Html.fromHtml("项目期限<font color='#ff5971' size='14'>"+object.get("days")+"</font>"));
				tv_data.setText(""+object.get("time"));
				tv_pay_money_data.setText(object.get("repayTime"));
				tv_money.setText(""+object.get("interest"));
				tv_income.setText(object.get("account"));
			}
		};
		
		mAdapter=new HolderAdapter<HashMap<String,String>>(getActivity().getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		
		// The empty view is attached only while no rows exist; the load callback repeats this
		// check after each response.
		if(data.size()==0){
			mPullToRefreshListView.setEmptyView(empty);
		}
		mAdapter.update(data);
	}
	
	/**
	 * 加载数据
	 */
	private void loadingData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(pageIndex));
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgrecordRepaying, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						// The spinner is ended first, on success and on failure alike.
						mPullToRefreshListView.onRefreshComplete();
						JSONObject obj = Tool.getJsonObject(result);
						// Clearing happens in the callback, not before the request, so old rows
						// stay visible until the answer comes; on page 1 the list is cleared even
						// when the request fails.
						if (pageIndex == 1)
							data.clear();
						if (msgWhat == 1) {

							// Rows are read from the list array inside the response's data object.
							String json = Tool.getString(Tool.getString(obj, "data"), "list");
							data.addAll(Tool.getListMapByJsonArrayString(json));

						} else {
							Http_Status_Tips
									.ShowHttpStatusTips(msgWhat, getActivity());
							// A failed page is asked for again on the next pull-up.
							if (pageIndex > 1)
								pageIndex--;
						}

						if (data.size() == 0)
							mPullToRefreshListView.setEmptyView(empty);
						mAdapter.update(data);
					}
				});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle=new Bundle();
		// The pull-to-refresh list counts its header row as a position, so position 1 maps to data
		// index 0.
		bundle.putString("ID", data.get(position-1).get("borrowId"));
		bundle.putString("TAG", "INVESTED");
		startActivity(ArticleDetailActivity.class, bundle);
	}

}
