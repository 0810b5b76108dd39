/*
 * Shows the user's usable cards from the cggetMyCards response and, when the host screen was
 * opened with code "biaoshi", lets a tap return the chosen card to it. onActivityCreated reads the
 * launch extras into fields, findView starts the load and builds the adapter, and the request
 * callback refills the shared data list and pushes it to the adapter. Each row is drawn from a
 * string map: type "1" rows are bonuses gated by invest amount and term, and any other type is a
 * rate coupon. Both exits, a pick or the clear button, go through setResult with RESULT_CODE and
 * then close the host activity.
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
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

public class UnusedBonusFragment extends BaseFragment {
	
	private View rootView;
	private ListView mPullToRefreshListView;
	private int pageSize = 99;
	private int pageIndex = 1;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	private List<HashMap<String, String>> data =  new ArrayList<HashMap<String, String>>();
	private Button btn_clear;
	private LinearLayout ll_btn_submit;
	/**
	 * Result code the caller receives both for a chosen card and for a cleared choice.
	 */
	private final int RESULT_CODE = 101;
	/**
	 * Launch extra that controls the submit bar and whether rows can be tapped; only "biaoshi"
	 * attaches the pick listeners.
	 */
	private String code = "";
	private String can_use_reward = "";
	/**
	 * Planned invest amount from the "investmoney" extra; it stays 0 when the extra is absent, so
	 * any bonus with a positive minimum is then refused.
	 */
	private int investmoney = 0;
	/**
	 * Term from the "num" extra, compared as an integer with each bonus's limitDay.
	 */
	private String num = "";
	private Context context;
	
	
	/** The system makes the fragment again through this one when it restores the screen. */
	public UnusedBonusFragment(){
	}

	public UnusedBonusFragment(Context context){
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  rootView(R.layout.frag_minebonus,container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
		code = getActivity().getIntent().getStringExtra("code");
		// Set to "" instead of null so the equals checks in updateView never meet null.
		if(getActivity().getIntent().getStringExtra("can_use_reward") == null){
			can_use_reward = "";
		}else{
			can_use_reward = getActivity().getIntent().getStringExtra("can_use_reward");
		}
		String money = getActivity().getIntent().getStringExtra("investmoney");
		num =  getActivity().getIntent().getStringExtra("num");
		// Integer.parseInt needs a whole number, so a value such as "300.5" throws
		// NumberFormatException here.
		if(money != null){
			investmoney = Integer.parseInt(money);
			Log.e("Money",money);
			Log.e("investmoney", investmoney+"");
		}
		// The row listeners built by the adapter read code, can_use_reward, investmoney and num,
		// so these must be set before findView runs.
		findView();
	}
	private void findView(){
		mPullToRefreshListView = (ListView) rootView.findViewById(R.id.lv_bonus);
		ll_btn_submit = (LinearLayout) rootView.findViewById(R.id.ll_btn_submit);
		btn_clear = (Button) rootView.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		// Both branches load the same list; code only decides whether the submit bar holding the
		// clear button is shown.
		if(code != null && !code.equals("")){
			ll_btn_submit.setVisibility(View.VISIBLE);
			loadingallData(); 
		}else{
			ll_btn_submit.setVisibility(View.GONE);
			loadingallData();
		}
		// The request is issued before the adapter exists, and its callback calls mAdapter.update,
		// so createAdapter must stay here, ahead of any callback.
		createAdapter();
		// The dialog opened here is closed by the request callback on success and on failure
		// alike.
		showProgress(getString(R.string.loading));
	}
	
	/**
	 * Binds each map in data to an inflated row; updateView fills the text by card type and, when
	 * picking, attaches the tap that returns the card.
	 */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {

		@Override
		public View createView(LayoutInflater inflater, int position, final HashMap<String, String> map) {
			return LayoutInflater.from(getActivity()).inflate(R.layout.xml_bonu_item, null);
		}

		@SuppressLint("NewApi") 
		@Override
		public void updateView(View view, int position, final HashMap<String, String> map) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_listbonus);
			LinearLayout ll_card_backgound = (LinearLayout) view.findViewById(R.id.ll_card_backgound);
			TextView title = (TextView) view.findViewById(R.id.title);                    //标题
			TextView tv_money = (TextView) view.findViewById(R.id.money);                 //元或者利率
			TextView tv_limitMoney = (TextView) view.findViewById(R.id.tv_limitMoney);   //购买金额
			TextView tv_limitDay = (TextView) view.findViewById(R.id.tv_limitDay);       //投资期限
			TextView endTime = (TextView) view.findViewById(R.id.endTime);               //起始时间
			TextView from = (TextView) view.findViewById(R.id.from);                     //来源
			String type = map.get("type");//type=1的时候是红包，type=2是利息券
			final String money = map.get("money");
			final String limitMoney = map.get("limitMoney");
			final String limitDay = map.get("limitDay");
			final String id = map.get("cardId");
			if(type != null && type.equals("1")){           //			红包的时候将type值赋值为type=1.
				title.setText(map.get("title"));              //标题
				tv_money.setText(((int)Float.parseFloat(map.get("money")))+"元");    //红包金额
				// Amounts are parsed as floats and truncated to int, so limitMoney "100.5" with
				// money "10.0" gives 单笔投资满100返现10元.
				tv_limitMoney.setText("单笔投资满"+(int)Float.parseFloat(map.get("limitMoney"))+"返现"+(int)Float.parseFloat(map.get("money"))+"元");    //购买金额                                       
				tv_limitDay.setText(map.get("range"));         // 这里的时间段指的是可用于多久的标
				from.setText(map.get("from"));                 //  应该是渠道来源
				endTime.setText(DateUtil.UnixConvertToTimeType(((map.get("startTime"))))+
						"-"+DateUtil.UnixConvertToTimeType((map.get("endTime"))));  //开始时间和结束时间之间的时间段
					if(code != null && code.equals("biaoshi")){
						ll_card_backgound.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The checks run in order, amount first and then term. With
								// limitMoney "500" and investmoney 300 the amount toast shows;
								// with investmoney 600 but num "30" below limitDay "60" the term
								// toast shows; otherwise the card is returned.
								if(Float.parseFloat(limitMoney)>investmoney){	
									Toast.makeText(getActivity(), "您投资的金额小于红包的起投金额", Toast.LENGTH_SHORT).show();
								}else if(ParseUtils.string2int(num) < ParseUtils.string2int(limitDay)){
									showToast("投资期限大于"+limitDay+"天方可使用");
								}else{
									// Returns the amount, the "reward" type, the minimum invest
									// and cardId; the clear button sends these same keys empty.
									Intent intent = new Intent();
									intent.putExtra("jine", money);
									intent.putExtra("card_type", "reward");//红包
									intent.putExtra("lowest_account", limitMoney);
									intent.putExtra("id", id);
									getActivity().setResult(RESULT_CODE, intent);
									getActivity().finish();
								}
							}
						});
					}
					if(can_use_reward.equals("2")){         //	can_use_reward.equals("2")指的是不可用于定投
						ll.setVisibility(View.GONE);          //   true隐藏，false显示
					}else{
						ll.setVisibility(View.VISIBLE);
					}
				}else{                                    //type=2,利息券的时候
					// The rate is shown with one decimal: apr "7.5" stays 7.5 and "8" becomes 8.0.
					// This formatted string is also what a pick returns as "jine".
					DecimalFormat decimalFormat=new DecimalFormat("0.0");
					final String apr = decimalFormat.format(Float.parseFloat(map.get("apr")));
					title.setText(map.get("title"));          //标题
					tv_money.setText(apr+"%");                //利率
					tv_limitDay.setText(map.get("range"));    //使用标
					from.setText(map.get("from"));            //应该是渠道来源	
					tv_limitMoney.setText("单笔投资满"+(int)Float.parseFloat(map.get("limitMoney"))+"可用");    //最低投资金额
					endTime.setText(DateUtil.UnixConvertToTimeType((map.get("startTime")))+  //开始时间和结束时间之间的时间段
					"-"+DateUtil.UnixConvertToTimeType(((map.get("endTime")))));   
				if(can_use_reward.equals("1")){                //	can_use_reward.equals("1")指的是不可用于投标
					ll.setVisibility(View.GONE);
				}else{
					ll.setVisibility(View.VISIBLE);
				}
				if(code != null && code.equals("biaoshi")){
					// Coupon picks skip the amount and term checks and send no lowest_account
					// extra.
					ll_card_backgound.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("jine", apr);  //apr--利率
							intent.putExtra("card_type", "interestcard");//利息券
							intent.putExtra("id", id);
							getActivity().setResult(RESULT_CODE, intent);
							getActivity().finish();
						}
					});
				}
			}
		  }
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getActivity().getLayoutInflater(), creator);
		mPullToRefreshListView.setAdapter(mAdapter);
		mAdapter.update(data);
	}

	/**
	 * Clear returns empty values for every key a bonus pick sets, so the caller can drop an
	 * earlier choice.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_clear:
			Intent intent = new Intent();
			intent.putExtra("jine", "");
			intent.putExtra("card_type", "");
			intent.putExtra("lowest_account", "");
			intent.putExtra("id", "");
			getActivity().setResult(RESULT_CODE, intent);
			getActivity().finish();
			break;
		}
	}
	
	/**
	 * Posts the card request with the parameters from DesignTools.design(). A msgWhat other than 1
	 * is handed to Http_Status_Tips, and a server code other than "0" shows the server's msg.
	 */
	private void loadingallData(){
		AsyncTaskUtils atu = new AsyncTaskUtils();
		atu.request_post(Api.cggetMyCards, DesignTools.design(),new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				final JSONObject obj = Tool.getJsonObject(result);
					closeProgress();
					System.out.println(api+":"+result);
					// pageIndex is never changed in this class, so each response empties the list
					// first, and a failed load leaves it empty.
					if(pageIndex == 1)
					data.clear();
					if (msgWhat == 1) {
						if (Tool.getString(obj, "code").equals("0")) {
								// This local String shadows the list field only inside this block;
								// the update call below still uses the list.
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
	 * Appends the "able" array from the response's data object, one map per card.
	 */
	private void parseJson(String result){
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "able")));
	}
	
	private void parseInterestJson(String result){
		data.addAll(Tool.getListMapByJsonArrayString(Tool.getString(result, "interestcards")));

	}
}
