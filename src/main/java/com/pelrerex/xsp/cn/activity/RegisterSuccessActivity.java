/*
 * Shows the registration-success page, loads one advertisement image for it, and routes navigation
 * by the TAG extra it was started with. The left title button and the back key both branch on TAG.
 * The primary button forwards TAG to CustodyOfFundsActivity, and tv_finish closes the page. During
 * onCreate, loadingSlideThree posts the ad position code once and, if the returned list is not
 * empty, displays the first entry's image.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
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
 * 注册成功 页面
 */
public class RegisterSuccessActivity extends BaseActivity {

	/**
	 * 当前页面 标识 TAG
	 */
	private String TAG = "";

	/** 去认证 */
	private Button btn_register;

	/** 暂不设置 */
	private TextView tv_finish;

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_register_successful);
		initTitle();
		findView();
		loadingSlideThree();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// 设置中间标题
		setCurrentTitle(R.string.register_successful, 0);
		// 设置左标题点击事件
		linearLeft.setOnClickListener(this);
	}

	/**
	 * 实例化findViewById
	 */
	private void findView() {

		TAG = getStringExtra("TAG");
		btn_register = (Button) findViewById(R.id.btn_register);

		// 暂不设置
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		image = (ImageView) findViewById(R.id.image);

		btn_register.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	/********* 消息监听 ***********/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.linear_title_left:
				// For GESTURE, UNLOCKGESTURE and RECHRAGE the left button does nothing and the
				// page stays open. For "gotologin" it opens HomeTabActivity through BaseActivity's
				// helper, and any unlisted TAG just finishes.
				if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
				        || TAG.equals("RECHRAGE")) {
					/** 不需要再跳转页面，不执行任何逻辑 **/
				} else if (TAG.equals("gotologin")) {
					/**
					 * 点击左按钮关掉当前页面，直接进入首页
					 */
					startActivity(HomeTabActivity.class, true);
				} else if (TAG.equals("HOME")) {
					Intent it = new Intent(this, HomeTabActivity.class);
					// CLEAR_TOP brings an existing HomeTabActivity in the task forward and removes
					// the activities above it; NEW_TASK is added to the same intent.
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} else {
					finish();
				}
				break;
			case R.id.btn_register:
				/** 跳转到认证 **/
				startActivity("TAG", TAG, CustodyOfFundsActivity.class, true);
				break;
			case R.id.tv_finish:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the title button, the back key has no "gotologin" branch, so that TAG falls
		// through to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
			        || TAG.equals("RECHRAGE")) {
				/** 不需要再跳转页面，交给默认返回处理 **/
			} else if (TAG.equals("HOME")) {// 返回到首页
				Intent it = new Intent(this, HomeTabActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} else {
				finish();
			}
		}
		// super.onKeyDown runs after every branch, so the default back handling still follows the
		// extra navigation or the finish.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册成功页广告图
	 */
	private void loadingSlideThree() {

		Map<String, String> map = new HashMap<String, String>();
		// Ad position code that selects which ad list the server returns for this page.
		map.put("code", "app_register_success");// 广告位
		String paramsString = TreeMapUtil.getMapString(map);

		new AsyncTaskUtils().request_post(Api.cggetAdListByCode, DesignTools
		        .design(paramsString), new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int msgWhat, String api, String result) {

				JSONObject object = Tool.getJsonObject(result);
				String data = Tool.getString(object, "data");
				List<HashMap<String, String>> NoticeDatas = new ArrayList<HashMap<String, String>>();
				NoticeDatas.addAll(Tool.getListMapByJsonArrayString(data));
				// msgWhat is not checked. Only a non-empty list changes the image, and its
				// "image" path is appended to Api.cgimghost.
				if (NoticeDatas.size() != 0) {
					// Only the first list entry is displayed; any further entries are ignored.
					imageLoader.displayImage(Api.cgimghost + NoticeDatas.get(0).get(
					        "image"), image, Config.options);

				}

			}
		});
	}
}
