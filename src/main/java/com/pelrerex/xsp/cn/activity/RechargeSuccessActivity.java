/*
 * Shows the result of one recharge, whose id arrives in the "rechargeId" extra, by posting that id
 * to the recharge-result API each time the screen resumes. A reply with code "0" fills in the
 * amount, remark and time, and uses its status to pick the icon and whether the failure-reason
 * area shows. Other replies show their message or an HTTP status tip. The buttons lead back to the
 * home tab or on to the recharge list.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 
 * 充值
 *
 */
public class RechargeSuccessActivity extends BaseActivity {
	private TextView remark, tv_banlance, recharge_time;
	private TextView lose_infomation;// 充值失败原因
	private TextView btn_recharge_list;// 查看充值列表
	private Button btn_apply;
	private LinearLayout ll_lose;// 文字成功失败原因
	private ImageView recharge_img;
	private String id = "";// 从三方返回的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_recharge_success);
		handler = new Handler(this);
		// Read once in onCreate and reused by every initData call.
		id = getStringExtra("rechargeId");// 从返回的信息容总拿到id发到网络加载数据
		initTitle();
		findView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the result each time the screen comes
		// back to the front.
		initData();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.recharge, 0, 0, View.GONE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}

	/**
	 * 找控件
	 */
	private void findView() {
		remark = (TextView) findViewById(R.id.tv_remark);
		tv_banlance = (TextView) findViewById(R.id.tv_banlance);
		recharge_time = (TextView) findViewById(R.id.recharge_time);
		lose_infomation = (TextView) findViewById(R.id.lose_infomation);
		btn_recharge_list = (TextView) findViewById(R.id.btn_recharge_list);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		ll_lose = (LinearLayout) findViewById(R.id.ll_lose);
		recharge_img = (ImageView) findViewById(R.id.recharge_img);
		btn_apply.setOnClickListener(this);
		btn_recharge_list.setOnClickListener(this);
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("rechargeId", id);
		String params = TreeMapUtil.getMapString(map);
		AsyncTaskUtils atu = new AsyncTaskUtils();
		atu.request_post(Api.rechargeResult, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int state, String api, String result) {
						JSONObject object = Tool.getJsonObject(result);
						closeProgress();
						// state 1 is the only case that reads the body; any other state goes to
						// Http_Status_Tips.
						if (state == 1) {
							if (Tool.getString(object, "code").equals("0")) {
								final String data = Tool.getString(object, "data");
								// 判断充值是否成功正常显示
								if (Tool.getString(data, "status").equals("1")) {
									tv_banlance.setText(Tool.getString(data,
											"money"));
									ll_lose.setVisibility(View.GONE);
								} else {
									tv_banlance.setText(Tool.getString(data,
											"money"));
								}
								// 判断显示失败图标
								if (Tool.getString(data, "status").equals("2")) {
									recharge_img.setImageResource(R.drawable.lose_icon);
								}
								if (Tool.getString(data, "status").equals("0")) {
									recharge_img.setImageResource(R.drawable.chu_icon);
									ll_lose.setVisibility(View.GONE);
								}
								remark.setText(Tool.getString(data, "remark"));
								// addTime is handed to DateUtil.UnixConvertToTime as text.
								recharge_time.setText(DateUtil.UnixConvertToTime(Tool.getString(data,
												"addTime")));
							} else {
								showToast(Tool.getString(object, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(state,
									mContext);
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
		case R.id.btn_apply:// 返回首页继续投资
			Intent it = new Intent(this, HomeTabActivity.class);
			// CLEAR_TOP with NEW_TASK returns to the home tab, closing activities stacked above it
			// in the task when it is already there.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			break;
		case R.id.btn_recharge_list:
			// 进入充值列表
			startActivity(RechargeListActivity.class, true);
			// Finishing here means Back from the list does not return to this result screen.
			finish();
			break;
		default:
			break;
		}
	}
}
