/*
 * Shows two lists of finished products, sold out and repaid, as pages of a ViewPager, with two
 * buttons acting as tabs above it. onCreate starts a request to getBorrowCount whose reply puts
 * the two counts into the button labels, then findView builds the fragments, adapter and
 * listeners. Button taps and page swipes apply the same styling, so the chosen tab gets the
 * pressed background and app_yellow text while the other gets the normal background and black_xxl
 * text.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.BaseFragment;
import com.pelrerex.xsp.cn.fragment.RepaymentFragment;
import com.pelrerex.xsp.cn.fragment.SellOutFragment;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;

import org.json.JSONObject;

public class InvestOverActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Static, so onCreate replaces it with each new instance's Handler, and nothing in this class
	 * resets it.
	 */
	public static Handler handler;
	private static String[] CONTENT = new String[] {};
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private BaseFragment[] tabContent;
	private Button btn1, btn3;
	private String num = "";
	private String strrepay = "";
	private String strover = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_minebonus);
		handler = new Handler(this);
		initTitle();
		// The reply to this request writes to btn1 and btn3, so it relies on findView, called
		// next, having assigned both buttons before the response is handled.
		loadingData();
		findView();
	}

	@Override
	@SuppressLint("NewApi")
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.sell_out, 0);
		linearLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * msgWhat 1 counts as a completed request and any other value goes to Http_Status_Tips. On
	 * code "0", the "over" count goes to btn1's label and "repay" to btn3's; for example, over "4"
	 * and repay "7" give labels ending in 4 and 7. Any other code shows the server's "msg" as a
	 * toast and leaves the labels unchanged.
	 */
	private void loadingData() {
		new AsyncTaskUtils().request_post(Api.getBorrowCount,
				DesignTools.design(), new AsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(final int msgWhat, String api,
							String result) {
						JSONObject obj = Tool.getJsonObject(result);
						if (msgWhat == 1) {
							if (Tool.getString(obj, "code").equals("0")) {
								String data = Tool.getString(obj, "data");
								strrepay = Tool.getString(data, "repay");
								strover = Tool.getString(data, "over");
								btn1.setText("已售罄产品" + strover + "个");
								btn3.setText("已还款产品" + strrepay + "个");

							} else {
								showToast(Tool.getString(obj, "msg"));
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, mContext);
						}
					}
				});
	}

	private void findView() {
		// Index 0 is the sold-out page tied to btn1 and index 1 the repayment page tied to btn3;
		// onClick and onPageSelected both rely on this order.
		tabContent = new BaseFragment[] { new SellOutFragment(this),
				new RepaymentFragment() };
		CONTENT = new String[] { "已售罄产品81个", "已还款产品91" };
		btn1 = (Button) this.findViewById(R.id.btn_1);
		btn3 = (Button) this.findViewById(R.id.btn_3);
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The anonymous listener below is registered after this call, so this first selection does
		// not pass through it.
		changeView(0);
		// setOnPageChangeListener holds a single listener, so this one replaces the activity set a
		// few lines above and is the one that restyles the buttons on a swipe.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					btn1.setBackgroundResource(R.drawable.left_bg_pressed);
					btn1.setTextColor(getResources().getColor(
							R.color.app_yellow));
					btn3.setTextColor(getResources().getColor(
							R.color.black_xxl));
					btn3.setBackgroundResource(R.drawable.right_bg_normal);
				}

				if (position == 1) {

					btn1.setBackgroundResource(R.drawable.left_bg_normal);
					btn3.setBackgroundResource(R.drawable.right_bg_pressed);
					btn1.setTextColor(getResources().getColor(
							R.color.black_xxl));
					btn3.setTextColor(getResources().getColor(
							R.color.app_yellow));
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void changeView(int desTab) {
		pager.setCurrentItem(desTab, true);
	}

	/**
	 * Hands out the prebuilt fragments in tabContent, so position must lie between 0 and
	 * tabContent.length - 1, and the page count follows the array's length.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabContent[position];
		}

		@Override
		public int getCount() {
			return tabContent.length;
		}

		/**
		 * Defers to the base class, which reports POSITION_UNCHANGED, so notifyDataSetChanged
		 * keeps the existing pages instead of rebuilding them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	/**
	 * The two button cases repeat the styling in onPageSelected and then page the pager, so a
	 * change to one place must be mirrored in the other.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.btn_1:
			btn1.setBackgroundResource(R.drawable.left_bg_pressed);
			btn1.setTextColor(getResources().getColor(R.color.app_yellow));
			btn3.setTextColor(getResources().getColor(R.color.black_xxl));
			btn3.setBackgroundResource(R.drawable.right_bg_normal);
			changeView(0);

			break;
		case R.id.btn_3:
			btn1.setBackgroundResource(R.drawable.left_bg_normal);
			btn3.setBackgroundResource(R.drawable.right_bg_pressed);
			btn1.setTextColor(getResources().getColor(R.color.black_xxl));
			btn3.setTextColor(getResources().getColor(R.color.app_yellow));
			changeView(1);
			break;
		default:
			break;
		}
	}

}
