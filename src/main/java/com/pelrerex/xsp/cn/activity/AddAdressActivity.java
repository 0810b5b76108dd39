/*
 * Lists the user's saved addresses and lets them add, edit or delete one, or pick a default. The
 * list is backed by the data field and a HolderAdapter that createAdapter builds once. Each
 * successful list response clears data and refills it before the adapter is updated. initDatas
 * runs on every onResume, so coming back from SettingAddressActivity refreshes the list. Delete
 * and set-default post the address id after passing it through TreeMapUtil.getMapString and
 * DesignTools.design. On code "0" they reload the list; any other code shows the server's "msg" as
 * a toast.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavetia.adapter.HolderAdapter;
import com.quavetia.store.FileHelper;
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

/**
 * 收货地址
 */
public class AddAdressActivity extends BaseActivity {

	private ListView list_address;
	private Button btn_add;
	/**
	 * The adapter is given this same list on each update, and it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	private int pageSize = 10;
	private int pageIndex = 1;
	private String lastdata = "";
	private Context mContext;
	private HolderAdapter<HashMap<String, String>> mAdapter;
	private int num1 = 0;
	protected FileHelper fileHelperTemporary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTheme(R.style.DefaultLightTheme);
		this.setContentView(false, R.layout.ac_add_address);
		
		initTitle();
		initView();
	}
	private void initView(){
		list_address=(ListView)findViewById(R.id.list_address);
		btn_add=(Button) findViewById(R.id.btn_address);
		btn_add.setOnClickListener(this);
		createAdapter();
	}
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,final HashMap<String, String> map) {
				// createView only inflates an empty row; updateView fills it from the row's map
				// each time it is bound.
				return LayoutInflater.from(AddAdressActivity.this.getBaseContext())
						.inflate(R.layout.item_add_address, null);
			}

			@SuppressLint("ResourceAsColor") @Override
			public void updateView(View view, int position,final HashMap<String, String> map) {
				TextView tv_address_user=(TextView) view.findViewById(R.id.tv_address_user);
				TextView tv_address_phone=(TextView)view.findViewById(R.id.tv_address_phone);
				TextView tv_lable=(TextView) view.findViewById(R.id.tv_lable);
				TextView tv_address=(TextView) view.findViewById(R.id.tv_address);
				LinearLayout delete_address=(LinearLayout) view.findViewById(R.id.delete_address);
				LinearLayout edit_address=(LinearLayout) view.findViewById(R.id.edit_address);
				
				tv_address_user.setText(map.get("consignee"));
				tv_address_phone.setText(map.get("mobile"));
				tv_lable.setText(map.get("labels"));
				// The shown address is "detail" followed directly by "address", with no separator.
				tv_address.setText(map.get("detail")+map.get("address"));
				RadioButton rb_deft=(RadioButton)view.findViewById(R.id.rb_deflet);
				// Any is_default value other than "0" counts as the default and checks the button.
				if(map.get("is_default").equals("0")){
					rb_deft.setChecked(false);
				}else{
					rb_deft.setChecked(true);
				}
				 // The listeners are set again on each bind, so a recycled row always acts on the
				 // id of the map it currently shows.
				 delete_address.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteAddress(map.get("id"));
						}
					});
				 edit_address.setOnClickListener(new View.OnClickListener() {
					 
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							Bundle b = new Bundle();
							b.putString("addressId", map.get("id"));
							intent.putExtras(b);
							intent.setClass(AddAdressActivity.this, SettingAddressActivity.class);
							startActivity(intent);

						}
					}); 
				 rb_deft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeDeftAddress(map.get("id"));
					}
				});
			}
		};
		mAdapter = new HolderAdapter<HashMap<String, String>>(getLayoutInflater(),
				creator);
		list_address.setAdapter(mAdapter);
		// At this point data is still empty; the real rows arrive from initDatas, which onResume
		// calls.
		mAdapter.update(data);
		mAdapter.notifyDataSetChanged();
	}

	private void deleteAddress(String addressId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", addressId);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgdeleteAddress, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {

				JSONObject object = Tool.getJsonObject(result);
				if (Tool.getString(object, "code").equals("0")) {
					// initDatas clears data again when its response arrives, so this early clear
					// only empties the list while the reload is in flight.
					data.clear();
					initDatas();

				} else {
					showToast(Tool.getString(object, "msg"));
				}
			}
		});
	}

	private void changeDeftAddress(String addressId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", addressId);
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cgsetDefaultAddress, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {

				JSONObject object = Tool.getJsonObject(result);
				if (Tool.getString(object, "code").equals("0")) {
					// The list is reloaded so that every row's radio button shows the server's new
					// default.
					initDatas();
				} else {
					showToast(Tool.getString(object, "msg"));
				}
			}
		});
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.address,0);
		linearLeft.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.btn_address:
			startActivity(SettingAddressActivity.class, false);
			break;
		case R.id.linear_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void initDatas() {
		new AsyncTaskUtils().request_post(Api.cggetAddressList, DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {

				JSONObject object = Tool.getJsonObject(result);
				if (Tool.getString(object, "code").equals("0")) {
					data.clear();
					// The "data" field is read from the raw result string, not from the parsed
					// object.
					parseJson(Tool.getString(result, "data"));

				} else {
					showToast(Tool.getString(object, "msg"));
				}
			}
		});
	}
	private void parseJson(String json) {
		data .addAll(Tool.getListMapByJsonArrayString(json));
		// An empty list sends the user to SettingAddressActivity and closes this screen. For
		// example, deleting the only address leads straight to the add-address form.
		if(data.size()==0){
			startActivity(SettingAddressActivity.class, false);
			finish();
		}else{
			mAdapter.update(data);
			mAdapter.notifyDataSetChanged();
		}

	}

}
