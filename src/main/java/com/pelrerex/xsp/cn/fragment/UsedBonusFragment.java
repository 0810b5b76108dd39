/*
 * Shows the cards listed under "unAble" in the cggetMyCards response, read-only, in a card layout
 * like the usable list's. onActivityCreated reads the "code" extra and findView starts the load,
 * then builds the adapter that the request callback later refreshes from the shared data list.
 * Rows are styled by isUse and type but get no pick listener, so the clear button is the only path
 * that returns a result to the host activity.
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UsedBonusFragment extends BaseFragment {
	
	private View rootView;
	private ListView mPullToRefreshListView;
	private int pageSize = 99;
	private int pageIndex = 1;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private Button btn_clear;
	private LinearLayout ll_btn_submit;
	private final int RESULT_CODE = 101;
	/**
	 * Read from the launch intent when there is one; both findView branches hide the submit bar,
	 * so its value does not change the screen.
	 */
	private String code = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  rootView(R.layout.frag_minebonus,container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		if(getActivity().getIntent() != null){
			code = getActivity().getIntent().getStringExtra("code");
		}
		findView();
	}
	private void findView(){
		mPullToRefreshListView = (ListView) rootView.findViewById(R.id.lv_bonus);
		mPullToRefreshListView.setOnItemClickListener(this);
		ll_btn_submit = (LinearLayout) rootView.findViewById(R.id.ll_btn_submit);
		btn_clear = (Button) rootView.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		// Both branches load the same list and hide the submit bar.
		if(code != null && !code.equals("")){
			ll_btn_submit.setVisibility(View.GONE);
			loadingData(); 
		}else{
			ll_btn_submit.setVisibility(View.GONE);
			loadingData(); 
		}
		// createAdapter runs after the request is issued, and the callback calls mAdapter.update,
		// so the adapter must exist before the callback arrives.
		createAdapter();
	}
	
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {

		@Override
		public View createView(LayoutInflater inflater, int position, final HashMap<String, String> map) {
			return LayoutInflater.from(getActivity()).inflate(R.layout.xml_bonus_item, null);
		}

		@SuppressLint("NewApi") 
		@Override
		public void updateView(View view, int position, final HashMap<String, String> map) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_listbonus);
			LinearLayout ll_card_backgound = (LinearLayout) view.findViewById(R.id.ll_card_backgound);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView tv_money = (TextView) view.findViewById(R.id.money);
			TextView tv_limitMoney = (TextView) view.findViewById(R.id.tv_limitMoney);
			TextView tv_limitDay = (TextView) view.findViewById(R.id.tv_limitDay);
			TextView endTime = (TextView) view.findViewById(R.id.endTime);
			TextView from = (TextView) view.findViewById(R.id.from);
			String type = map.get("type");//type=1的时候是红包
			String money = map.get("money");
			String limitMoney = map.get("limitMoney");
			String limitDay = map.get("limitDay");
			// isUse is read without a null check, so each row from "unAble" must carry it.
			String isUse = map.get("isUse");
			// isUse "0" gets the used_card_brack background, and any other value gets coupone_bg.
			if(isUse.equals("0")){ //使用过的红包
				ll_card_backgound.setBackgroundResource(R.drawable.used_card_brack);
			}else{//没有使用过的红包
			    ll_card_backgound.setBackgroundResource(R.drawable.coupone_bg);
			}
			final String id = map.get("cardId"); 
			if(type != null && type.equals("1")){
				title.setText(map.get("title"));              //标题
				// Amounts are truncated to int after float parsing: money "10.0" shows 10元, and
				// limitMoney "100.9" shows 100.
				tv_money.setText(((int)Float.parseFloat(map.get("money")))+"元");    //红包金额
				tv_limitMoney.setText("单笔投资满"+(int)Float.parseFloat(map.get("limitMoney"))+"返现"+(int)Float.parseFloat(map.get("money"))+"元");    //最低投资金额                                       
				tv_limitDay.setText(map.get("range"));         // 这里的时间段指的是可用于多久的标
				from.setText(map.get("from"));                 //  应该是渠道来源
				endTime.setText(DateUtil.UnixConvertToTimeType(((map.get("startTime"))))+
						"-"+DateUtil.UnixConvertToTimeType((map.get("endTime"))));  //开始时间和结束时间之间的时间段
				}else{                                    //type=2,利息券的时候
					// Any type other than "1", including a missing one, is drawn as a coupon, so
					// the row then needs non-null apr and limitMoney for Float.parseFloat.
					DecimalFormat decimalFormat=new DecimalFormat("0.0");
					// apr "7.5" shows 7.5% and "8" shows 8.0%.
					String apr = decimalFormat.format(Float.parseFloat(map.get("apr")));
					title.setText(map.get("title"));          //标题
					tv_money.setText(apr+"%");                //利率
					tv_limitDay.setText(map.get("range"));    //使用标
					from.setText(map.get("from"));            //应该是渠道来源	
					tv_limitMoney.setText("单笔投资满"+(int)Float.parseFloat(map.get("limitMoney"))+"可用");    //最低投资金额
					endTime.setText(DateUtil.UnixConvertToTimeType((map.get("startTime")))+  //开始时间和结束时间之间的时间段
					"-"+DateUtil.UnixConvertToTimeType(((map.get("endTime")))));   
			}
			}
		};
		mAdapter = new HolderAdapter<HashMap<String,String>>(getActivity().getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.update(data);
	}

	/**
	 * Clear sends empty jine, card_type and id with RESULT_CODE and closes the host; unlike the
	 * usable list, it sends no lowest_account key.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_clear:
			Intent intent = new Intent();
			intent.putExtra("jine", "");
			intent.putExtra("card_type", "");
			intent.putExtra("id", "");
			getActivity().setResult(RESULT_CODE, intent);
			getActivity().finish();
			break;
		}
	}
	
	/**
	 * Posts the same card request as the usable list. A msgWhat other than 1 is reported through
	 * Http_Status_Tips, and the list is then refreshed as it stands.
	 */
	private void loadingData(){
		AsyncTaskUtils atu = new AsyncTaskUtils();
		atu.request_post(Api.cggetMyCards, DesignTools.design(),new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				// Unlike the unused list, this callback closes no progress dialog, and a failed
				// load keeps the rows; parseJson replaces them, so a second load lists each card once.
				final JSONObject obj = Tool.getJsonObject(result);
					if (msgWhat == 1) {
						if (Tool.getString(obj, "code").equals("0")) {
								// This local String shadows the list field only inside this block;
								// the update call below uses the list.
								String data = Tool.getString(obj, "data");
								parseJson(data);
						} else {
							showToast(Tool.getString(obj, "msg"));
						}
					} else {
						Http_Status_Tips.ShowHttpStatusTips(msgWhat, getActivity());
					}
					mAdapter.update(data);
				}
			});
	}
	
	/**
	 * Replaces data with the "unAble" array from the response's data object, one map per card.
	 */
	private void parseJson(String result){
		data.clear();
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "unAble")));
	}
	private void parseBonesJson(String result){
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "rewards")));
	}
}
