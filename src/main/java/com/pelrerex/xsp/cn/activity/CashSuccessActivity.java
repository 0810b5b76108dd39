/*
 * Shows the result of one withdrawal. The id from the cashId extra is posted to the cash-result
 * endpoint each time the screen resumes, and a successful reply fills the remark, amount,
 * submission time and arrival date views. onCreate binds the views before onResume first runs, so
 * the callback has views to write to.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CashSuccessActivity extends BaseActivity {
	
	private Button btn_apply;
	private TextView btn_recharge_list;
	private ImageView recharge_img;
	private TextView lose_infomation;
	private TextView recharge_time;// 提现时间
	private TextView remark;
	private TextView tv_banlance;
	/**
	 * Set from the cashId extra in onCreate; it is the only parameter initData sends.
	 */
	private String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_cash_success);
		handler=new Handler(this);
		id=getStringExtra("cashId");
		initTitle();
		findView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here instead of in onCreate reloads the details whenever the screen returns to
		// the foreground.
		initData();
	}
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.withdraw_cash, 0, 0, View.GONE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}
	
	private void findView() {
		remark=(TextView) findViewById(R.id.tv_remark);
		tv_banlance=(TextView) findViewById(R.id.tv_banlance);
		recharge_time=(TextView) findViewById(R.id.recharge_time);
		lose_infomation=(TextView) findViewById(R.id.lose_infomation);
		btn_apply=(Button) findViewById(R.id.btn_apply);
		recharge_img=(ImageView) findViewById(R.id.recharge_img);
		
		btn_apply.setOnClickListener(this);
		
	}
	private void initData() {
		Map<String, String>map=new HashMap<String, String>();
		map.put("cashId", id);
		// The one-entry map is serialized by TreeMapUtil and then passed through
		// DesignTools.design before posting.
		String params=TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cashResult,DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(final int msgWhat, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						// The progress indicator is closed before any branch runs, so it goes away
						// on success, server error and network failure alike.
						closeProgress();
						// msgWhat 1 marks a completed HTTP exchange, and only code "0" in the body
						// counts as success; any other msgWhat goes to Http_Status_Tips.
						if (msgWhat == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								String data = Tool.getString(object, "data");
								initInfo(data);
								
							} else {
								showToast(Tool.getString(object, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									mContext);
						}
					}
				});
	}
	
	protected void initInfo(String data) {
		remark.setText(Tool.getString(data, "remark"));
		tv_banlance.setText(Tool.getString(data, "money"));
		recharge_time.setText(DateUtil.UnixConvertToTime(Tool.getString(data, "addTime")));
		// arriveTime is read as Unix seconds and scaled to milliseconds: 86400 becomes 86400000,
		// which is 1970-01-02 in UTC. A value that is not a decimal integer makes Long.parseLong
		// throw NumberFormatException.
		long times=Long.parseLong(Tool.getString(data, "arriveTime"))*1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Date date = new Date(times);
		// Only the date part is shown, formatted in the device's default time zone.
		lose_infomation.setText(df.format(date));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			this.finish();
			break;

		case R.id.btn_apply:
			// The list is opened and this screen is finished, so going back from the list skips
			// this result page.
			startActivity(AccountCashListAcitivity.class, true);
			finish();
			break;
		}
	}
}
