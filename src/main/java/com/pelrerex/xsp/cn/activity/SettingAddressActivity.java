/*
 * Add or edit a delivery address. When the launching intent has extras, the "addressId" it carries
 * is loaded first: the form and the current province, city, district and street ids are filled,
 * then that district's streets are fetched. Four wheels pick the region. A province change
 * rebuilds the cities (updateCities), and a city change rebuilds the districts (updateAreas). The
 * district and street wheels only update the current name and id. tv_complete either writes the
 * region into row_address and reloads the streets, or writes the chosen street into row_street.
 * The right title button validates the form and posts every field through saveAddress.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.model.CityModel;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.MyTabRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class SettingAddressActivity extends BaseActivity implements
		OnWheelChangedListener {
	private EditText et_username;
	private EditText et_phone;
	private EditText et_district;
	private MyTabRow row_address;
	private MyTabRow row_street;
	private LinearLayout lv_addresscheck; // 地址选择布局
	private LinearLayout lv_streetcheck; // 街道选择布局
	private CheckBox cb_family;
	private CheckBox cb_company;
	private RelativeLayout rl_check_address; // 确认或取消地址布局
	private TextView tv_complete;
	private TextView tv_cancel;

	private WheelView mViewCity;
	private WheelView mViewStreet;
	private String streetName;
	/**
	 * Street rows from the latest street response, each a map read for "name" and "id". The street
	 * wheel index points into this list and into streetDatas at the same position.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private String[] streetDatas;
	/**
	 * Maps street name to id. A later row with the same name overwrites an earlier one.
	 */
	private Map<String, String> mStreetId = new HashMap<String, String>();
	/**
	 * Address id sent on save. It stays empty unless the launching intent had extras, in which
	 * case it holds their "addressId".
	 */
	private String id = "";
	/**
	 * Entry for the selected city. Its district list gives district ids by district wheel index.
	 */
	private CityModel city;
	private String mCurrentStreetId = "";
	private WheelView mViewProvince;
	private WheelView mViewDistrict;
	private String addressId = "";
	/**
	 * "is_default" value sent on save. It starts as "1" and becomes "0" only when a loaded address
	 * reports "0".
	 */
	private String is_deft = "1";
	/**
	 * Label sent on save. It is set from the company checkbox just before saveAddress runs.
	 */
	private String lable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.ac_setting_address);
		initTitle();
		initView();
		setUpViews();
		setUpListener();
		setUpData();
		
		
	}
	
	/**
	 * The parameter string from TreeMapUtil is passed through DesignTools.design and posted to the
	 * get-address endpoint. The callback closes the progress dialog first. When "code" is "0", the
	 * "data" string goes to showAddress; otherwise "msg" is shown.
	 */
	private void loadAddress(String addressId) {
		showProgress(getString(R.string.loading));
		Map<String, String> mparams = new HashMap<String, String>();
		mparams.put("id", addressId);
		String params = TreeMapUtil.getMapString(mparams);
		new AsyncTaskUtils().request_post(Api.cggetAddress, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String response) {
						closeProgress();
						JSONObject obj = Tool.getJsonObject(response);
						if (Tool.getString(obj, "code").equals("0")) {
							String datas = Tool.getString(obj, "data");
							showAddress(datas);
						} else {
							showToast(Tool.getString(obj, "msg"));
						}
					}
				});
	}
	
	/**
	 * The ids are copied into the current-id fields without moving the region wheels, so the
	 * wheels keep their first entries. The loaded ids stand until the user confirms a new wheel
	 * selection. Any "labels" value other than "家庭" checks the company box. Loading the streets
	 * last lets updateStreet select the loaded street id.
	 */
	private void showAddress(String datas){
		et_username.setText(Tool.getString(datas, "consignee"));
		et_phone.setText(Tool.getString(datas, "mobile"));
		et_district.setText(Tool.getString(datas, "address"));
		row_address.setLabelText(Tool.getString(datas, "address1"));
		row_street.setLabelText(Tool.getString(datas, "address2"));
		mCurrentCityId = Tool.getString(datas, "city");
		mCurrentDistrictId = Tool.getString(datas, "district");
		mCurrentProviceId = Tool.getString(datas, "province");
		mCurrentStreetId = Tool.getString(datas, "street");
		if(Tool.getString(datas, "labels").equals("家庭")){
			cb_family.setChecked(true);
			cb_company.setChecked(false);
		}else{
			cb_family.setChecked(false);
			cb_company.setChecked(true);
		}
		if(Tool.getString(datas, "is_default").equals("0")){
			is_deft = "0";
		}else{
			is_deft = "1";
		}
		loadStreets();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.address, 0);
		linearLeft.setOnClickListener(this);
		linearRigth.setVisibility(View.VISIBLE);
		linearRigth.setOnClickListener(this);
		iv_left.setVisibility(View.VISIBLE);
		tv_left.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_district = (EditText) findViewById(R.id.et_district);
		row_address = (MyTabRow) findViewById(R.id.row_address);
		row_street = (MyTabRow) findViewById(R.id.row_street);
		row_address.setOnClickListener(this);
		row_street.setOnClickListener(this);
		lv_addresscheck = (LinearLayout) findViewById(R.id.lv_address);
		cb_family = (CheckBox) findViewById(R.id.cb_family);
		cb_company = (CheckBox) findViewById(R.id.cb_company);
		cb_family.setChecked(true);
		cb_company.setChecked(false);
		cb_family.setOnClickListener(this);
		cb_company.setOnClickListener(this);
		rl_check_address = (RelativeLayout) findViewById(R.id.rl_check_address);
		rl_check_address.setVisibility(View.GONE);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		lv_streetcheck = (LinearLayout) findViewById(R.id.lv_street);
		// gain add or edit address
		Bundle bundle = getIntent().getExtras();
		// With extras present, the address named by "addressId" is loaded, and the same id is sent
		// back on save.
		if (bundle != null) {
			id = bundle.getString("addressId");
			loadAddress(id);
		}

	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mViewStreet = (WheelView) findViewById(R.id.id_street);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加change事件
		mViewStreet.addChangingListener(this);

	}

	/**
	 * Sets seven visible rows on each wheel, then calls updateCities. updateCities already ends in
	 * updateAreas, so the following updateAreas call recomputes the same first-city state.
	 */
	private void setUpData() {
		initProvinceDatasText();
		mViewProvince
				.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		mViewStreet.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			if(mDistrictDatasMap.get(mCurrentCityName).length == 0){
				mCurrentDistrictName = "";
				mCurrentDistrictId = "";
			}else{
			    // The district name and the district id share the index newValue, so the name
			    // array and city.getDistrictList() must be in the same order.
			    mCurrentDistrictId = city.getDistrictList().get(newValue).getId();
			}
		} else if (wheel == mViewStreet) {
			// 街道的id
			mCurrentStreetId = data.get(newValue).get("id");
			// 测试用的街道id
			Log.d("mCurrentStreetId", mCurrentStreetId);
			streetName = streetDatas[newValue];

		}
	}

	/**
	 * Takes the city at the city wheel's position for the current province, records its id and
	 * CityModel, and fills the district wheel reset to row 0. For example, districts ["A","B"]
	 * show both rows, with the current name "A" and the id of the first entry in
	 * city.getDistrictList(). With no districts, the wheel shows one blank row and the name and id
	 * become empty.
	 */
	private void updateAreas() {

		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		mCurrentCityId = mCitisIdDatasMap.get(mCurrentCityName).getId();
		city = new CityModel();
		city = mCitisIdDatasMap.get(mCurrentCityName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		if(mDistrictDatasMap.get(mCurrentCityName) == null || mDistrictDatasMap.get(mCurrentCityName).length == 0){
			mCurrentDistrictName = "";
			mCurrentDistrictId = "";
		}else{
		    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		    mCurrentDistrictId = city.getDistrictList().get(0).getId();
		}

	}

	/**
	 * Takes the province at the province wheel's position and looks up its id and city names. A
	 * province with no cities gets one blank row. The city wheel is reset to row 0 before
	 * updateAreas, so province, city and district stay consistent.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = mProvinceIdDatas.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the region picker hides the street picker and the soft keyboard.
		case R.id.row_address:
			lv_addresscheck.setVisibility(View.VISIBLE);
			lv_streetcheck.setVisibility(View.GONE);
			rl_check_address.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		case R.id.row_street:
			// The street picker opens only after a region label exists, because the street list is
			// fetched for the chosen district.
			if(TextUtils.isEmpty(row_address.getLabelText())){
				showToast("请选择地址信息");
			}else{
			lv_addresscheck.setVisibility(View.GONE);
			lv_streetcheck.setVisibility(View.VISIBLE);
			rl_check_address.setVisibility(View.VISIBLE);
			}
			break;
		// Checking one box clears the other, but unchecking leaves both clear. Save then treats
		// that case as "家庭", since only the company box is tested.
		case R.id.cb_family:
			if (cb_family.isChecked()) {
				cb_company.setChecked(false);
			}
			break;
		case R.id.cb_company:
			if (cb_company.isChecked()) {
				cb_family.setChecked(false);
			}
			break;
		case R.id.tv_cancel:
			lv_addresscheck.setVisibility(View.GONE);
			lv_streetcheck.setVisibility(View.GONE);
			rl_check_address.setVisibility(View.GONE);
			break;
		case R.id.tv_complete:
			// The open picker decides what is committed. The region picker writes the province,
			// city and district names joined with no separator, clears the street label and
			// fetches the streets for that district. Otherwise the street picker's current name
			// goes to row_street.
			if (lv_addresscheck.getVisibility() == View.VISIBLE) {
				row_address
						.setLabelText(mCurrentProviceName+mCurrentCityName + mCurrentDistrictName);
				lv_addresscheck.setVisibility(View.GONE);
				rl_check_address.setVisibility(View.GONE);
				row_street.setLabelText("");
				//请求街道网络链接
				loadStreets();
			} else {
				row_street.setLabelText(streetName);
				lv_addresscheck.setVisibility(View.GONE);
				lv_streetcheck.setVisibility(View.GONE);
				rl_check_address.setVisibility(View.GONE);
			}
			break;
		case R.id.linear_title_left:
			finish();
			break;
		// The checks run in order and the first failing one shows its message. The phone is
		// checked with spaces removed. The save only runs when a street label is set; with an
		// empty street label nothing is shown or sent.
		case R.id.linear_title_right:
			// 请求完成接口
			if (TextUtils.isEmpty(et_username.getText())) {
				showToast("请输入姓名");
			} else if (TextUtils.isEmpty(et_phone.getText())) {
				showToast("请输入手机号");
			} else if (!Utils.ismobiles(et_phone.getText().toString().replace(" ", ""))){
				showToast(R.string.input_realphone);
			} else if (TextUtils.isEmpty(et_district.getText())) {
				showToast("请输入详细地址");
			} else if (TextUtils.isEmpty(row_address.getLabelText())) {
				showToast("请选择地址信息");
			} else if (!TextUtils.isEmpty(row_street.getLabelText())) {
			if (cb_company.isChecked()) {
				lable = "公司";
			} else {
				lable = "家庭";
			}
				saveAddress();
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Sends the text fields and the current ids, with id empty when the screen opened without
	 * extras. When msgWhat is 1 and "code" is "0", it shows success and finishes. A failing code
	 * shows "msg", and other msgWhat values go to Http_Status_Tips.
	 */
	private void saveAddress() {
		showProgress(getString(R.string.loading));
		Map<String, String> mparams = new HashMap<String, String>();
		mparams.put("address", et_district.getText().toString());
		mparams.put("city", mCurrentCityId);
		mparams.put("consignee", et_username.getText().toString());
		mparams.put("district", mCurrentDistrictId);
		mparams.put("id", id);
		mparams.put("is_default", is_deft);
		mparams.put("labels", lable);
		mparams.put("mobile", et_phone.getText().toString());
		mparams.put("province", mCurrentProviceId);
		mparams.put("street", mCurrentStreetId);
		String params = TreeMapUtil.getMapString(mparams);
		new AsyncTaskUtils().request_post(Api.cgeditAddress, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String response) {
						JSONObject obj = Tool.getJsonObject(response);
						closeProgress();
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								showToast("添加成功");
								finish();
							} else {
								showToast(Tool.getString(obj, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}
	
	/**
	 * Posts the current district id to the street endpoint without a progress dialog. On "code"
	 * "0" the data goes to paserJson; otherwise "msg" is shown. msgWhat is not checked here.
	 */
	private void loadStreets() {
		Map<String, String> mparams = new HashMap<String, String>();
		mparams.put("id", mCurrentDistrictId);
		String params = TreeMapUtil.getMapString(mparams);
		new AsyncTaskUtils().request_post(Api.cggetStreet, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String response) {
						JSONObject obj = Tool.getJsonObject(response);
						if (Tool.getString(obj, "code").equals("0")) {
							String datas = Tool.getString(obj, "data");
							paserJson(datas);
						} else {
							showToast(Tool.getString(obj, "msg"));
						}
					}
				});
	}

	/**
	 * Replaces the street list and rebuilds the name array before calling updateStreet. For
	 * example, rows {id 7, name X} and {id 9, name Y} give streetDatas ["X","Y"] and map X to 7
	 * and Y to 9. mStreetId is added to, not cleared, so names from earlier districts remain in
	 * it.
	 */
	private void paserJson(String data) {
		this.data.clear();
		this.data.addAll(Tool.getListMapByJsonArrayString(data));
		streetDatas = new String[this.data.size()];
		for (int i = 0; i < this.data.size(); i++) {
			streetDatas[i] = this.data.get(i).get("name");
			mStreetId.put(this.data.get(i).get("name"), this.data.get(i).get("id"));
		}
		updateStreet();
	}

	/**
	 * Selects the current street (a loaded address's) when the list has it, else the first, and
	 * looks up its id by name, so with duplicate names the id may belong to a later entry.
	 */
	private void updateStreet() {
		if (streetDatas == null) {
			streetDatas = new String[] { "" };
		}
		int current = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("id").equals(mCurrentStreetId)) {
				current = i;
			}
		}
		mViewStreet.setViewAdapter(new ArrayWheelAdapter<String>(this, streetDatas));
		mViewStreet.setCurrentItem(current);
		streetName = streetDatas[current];
		mCurrentStreetId = mStreetId.get(streetDatas[current]);
	}

}
