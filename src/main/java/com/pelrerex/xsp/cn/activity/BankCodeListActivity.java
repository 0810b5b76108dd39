/*
 * Lets the user pick one branch of a bank and save it to the server. onCreate reads the bank name
 * passed in under "bankname" and posts it to fetch the branch list. The callback turns the
 * returned data.list into row maps held in data and shown through a HolderAdapter. Row taps record
 * the chosen row's id and bankDetail in bankcode and bankcodename, and they keep states with at
 * most one true entry. The commit button then posts that id and closes the screen on success.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.adapter.HolderAdapter;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankCodeListActivity extends BaseActivity{
	private PullToRefreshListView lv_article;
	private Button commit;
	private String bankcodename,name;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	private HolderAdapter<HashMap<String, String>> mAdapter;
	/**
	 * Check state per row, keyed by the row position as a string. Each drawn row gets an entry
	 * that stays false until tapped, and both tap handlers clear all entries before setting one.
	 */
	HashMap<String,Boolean> states=new HashMap<String,Boolean>();
	/**
	 * id of the chosen branch; while it is empty the commit button only shows a prompt and sends
	 * nothing.
	 */
	private String bankcode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_code_list);
		initTitle();
		// findView must run before loadData because it fills name from the intent, and loadData
		// sends name; in the other order the request would be built before name is set.
		findView();
		loadData();
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.setting_bankcode, 0);
		linearLeft.setOnClickListener(this);
	}
	
	private void loadData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		String params = TreeMapUtil.getMapString(map);
		showProgress(getString(R.string.loading));
		new AsyncTaskUtils().request_post(Api.cggetBankCodeList, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object=Tool.getJsonObject(result);
				// Runs before any branch, so the spinner is dismissed on success, on a server
				// error and on a network failure alike.
				closeProgress();
				// msgWhat 1 means the request went through. Then code "0" marks success and the
				// rows sit under data.list; any other code shows the server's msg. Other msgWhat
				// values go to Http_Status_Tips.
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
			}
		});
	}
	private void paserJson(String listJson){
		// Rows are appended to data, and the adapter is then rebuilt over that same list.
		data.addAll(Tool.getListMapByJsonArrayString(listJson));
		createAdapter();
	}
	private void findView(){
		name = getStringExtra("bankname");
		lv_article=(PullToRefreshListView) findViewById(R.id.lv_article);
		commit = (Button) findViewById(R.id.btn_clear);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both a null and an empty bankcode count as "no branch chosen yet".
				if(bankcode==null||bankcode.equals("")){
					showToast("请选择支行");
				}else{
					commitCode(bankcode);
				}
			}
		});
	}
	private void commitCode(String code){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", code);
		String params = TreeMapUtil.getMapString(map);
		showProgress(getString(R.string.loading));
		new AsyncTaskUtils().request_post(Api.cgsetBankCode, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			
			@Override
			public void callBack(int msgWhat, String api, String result) {
				JSONObject object=Tool.getJsonObject(result);
				closeProgress();
				if(msgWhat==1){
					if(Tool.getString(object, "code").equals("0")){
						showToast("设置成功");
						finish();
					}else{
						showToast(Tool.getString(object, "msg"));
					}
				}else{
					Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
				}
			}
		});
	}
	private void pulltofresh(){
		// Set a listener to be invoked when the list should be refreshed.
		lv_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			String label = DateUtils.formatDateTime(mContext
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);;
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(mContext
								.getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
						if (PhoneHelper.getNetActiveState(mContext)) {
							loadData();
						} else {
							lv_article.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));
						}
					}

					// 上拉更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
						if (PhoneHelper.getNetActiveState(mContext)) {
							loadData();
						} else {
							lv_article.onRefreshComplete();
							showToast(getString(R.string.network_unconnected));

						}
					}
				});
	}
	private void createAdapter(){
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,final HashMap<String, String> t) {
				return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_bankcode_list, null);
			}
			@Override
			@SuppressLint("ResourceAsColor")
			public void updateView(View view,final int position,final HashMap<String, String> model) {
				TextView bankname = (TextView) view.findViewById(R.id.bankname);
				// Each row shows the bankDetail value followed by the bankCode value in brackets,
				// both read from the row map.
				bankname.setText(model.get("bankDetail")+"(联行号："+model.get("bankCode")+")");
				final RadioButton radio = (RadioButton) view.findViewById(R.id.rb_deflet);
				LinearLayout select = (LinearLayout) view.findViewById(R.id.selet);
				radio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reset every row seen so far to unchecked, then mark this row with the
						// radio's state, which a tap leaves checked. notifyDataSetChanged redraws
						// so the earlier choice clears. With row 0 chosen, tapping row 2 leaves
						// {"0":false,"1":false,"2":true}.
						for(String key:states.keySet()){  
				    		states.put(key, false);    
				    	} 
						bankcode = data.get(position).get("id");
						bankcodename = data.get(position).get("bankDetail");
				    	states.put(String.valueOf(position), radio.isChecked());  
				    	mAdapter.notifyDataSetChanged();
					}
				});
				// A tap anywhere in the row area does the same as the radio, but it sets this
				// row's state to true directly instead of reading the radio.
				select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for(String key:states.keySet()){  
				    		states.put(key, false);    
				    	}  
						 states.put(String.valueOf(position), true);
						 mAdapter.notifyDataSetChanged();
						 bankcode = data.get(position).get("id");
						 bankcodename = data.get(position).get("bankDetail");
					}
				});
				boolean checked=false;
				// A position not yet in states is added as false, so the reset loops reach every
				// row that has been drawn.
				if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){  
		            checked=false;  
		            states.put(String.valueOf(position), false);  
		        }else {  
		            checked=true;  
		        } 
				// Row views are reused across positions, so the radio is set from states on each
				// bind rather than left as the previous row had it.
				radio.setChecked(checked); 
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getLayoutInflater(), creator);
		lv_article.setAdapter(mAdapter);
		// The position captured by the row listeners indexes data because this same list is handed
		// to the adapter.
		mAdapter.update(data);
	}

}
