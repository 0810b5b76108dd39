/*
 * Shows the user's cash vouchers on two swipeable pages, unused and used, each with a matching
 * toggle button. Both fragments are built once in findView and handed to the pager through
 * MyFragmentPagerAdapter, which returns them by index. Tapping a button restyles both buttons and
 * moves the pager, and swiping restyles them through the page listener. The title's right button
 * opens a web page describing the vouchers.
 */
package com.pelrerex.xsp.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.BaseFragment;
import com.pelrerex.xsp.cn.fragment.UnusedBonusFragment;
import com.pelrerex.xsp.cn.fragment.UsedBonusFragment;
import com.pelrerex.xsp.cn.utils.Api;

/**
 * 我的——现金卷
 *
 */
public class MineBonusActivity extends BaseActivity implements ViewPager.OnPageChangeListener  {
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private static String[] CONTENT = new String[] {};
	private Button btn1,btn3;
	/**
	 * Static and replaced on each onCreate, so it always refers to the newest instance, with this
	 * activity as its callback.
	 */
	public static Handler handler;
	private BaseFragment[] tabContent;
	private String num = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false,R.layout.act_minebonus);
		handler = new Handler(this);
		initTitle();
		findView();
	}
	@SuppressLint("NewApi")
	@Override
	protected void initTitle() {
		super.initTitle();		
		setCurrentTitle(R.string.mine_bonus, 0, 0, View.VISIBLE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
		iv_title_jilu.setImageDrawable(getResources().getDrawable(R.drawable.mine_bouns));
	}
	
	private void findView(){
		// Index 0 is the unused-voucher fragment and index 1 the used one. The buttons and the
		// adapter both rely on this order.
		tabContent = new BaseFragment[] { new UnusedBonusFragment(this),
				new UsedBonusFragment ()};
		CONTENT = new String[] {getString(R.string.unuse), getString(R.string.used)};

		btn1=(Button) findViewById(R.id.btn_1);
		btn3=(Button) findViewById(R.id.btn_3);
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		pager=(ViewPager) findViewById(R.id.pager);
		// setOnPageChangeListener keeps only one listener, so the anonymous listener set below
		// replaces this one.
		pager.setOnPageChangeListener(this);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		changeView(0);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int position) {				
				// On a swipe, as on a click of btn_1 or btn_3, the backgrounds and both buttons' text
				// colours change.
				if(position==0){
					btn1.setBackgroundResource(R.drawable.left_bg_pressed);
					btn1.setTextColor(getResources().getColor(R.color.app_bule));
					btn3.setTextColor(getResources().getColor(R.color.black_xxl));
					btn3.setBackgroundResource(R.drawable.right_bg_normal);
				}
				if(position==1){
					btn1.setBackgroundResource(R.drawable.left_bg_normal);
					btn3.setBackgroundResource(R.drawable.right_bg_pressed);
					btn1.setTextColor(getResources().getColor(R.color.black_xxl));
					btn3.setTextColor(getResources().getColor(R.color.app_bule));					
				}
			}
		});
	}
	private void changeView(int desTab) {
		// Passing true makes the pager scroll to the page instead of jumping there.
		pager.setCurrentItem(desTab,true);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.linear_title_right:
			Intent intent = new Intent(MineBonusActivity.this, MoreWebActivity.class);
			Bundle bundle = new Bundle();
			// The "TGA" and "moreurl" extras pass MoreWebActivity the tag and the address built
			// from Api.cgluckurl plus "topic/card_des".
			bundle.putString("TGA", "bouns");
			bundle.putString("moreurl", Api.cgluckurl+"topic/card_des");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_1:
			// A click styles both buttons at once, and the page change that follows makes
			// onPageSelected apply the same styles again.
			btn1.setBackgroundResource(R.drawable.left_bg_pressed);
			btn1.setTextColor(getResources().getColor(R.color.app_bule));
			btn3.setTextColor(getResources().getColor(R.color.black_xxl));
			btn3.setBackgroundResource(R.drawable.right_bg_normal);
			changeView(0);
			break;
		case R.id.btn_3:
			btn1.setBackgroundResource(R.drawable.left_bg_normal);
			btn3.setBackgroundResource(R.drawable.right_bg_pressed);
			btn1.setTextColor(getResources().getColor(R.color.black_xxl));
			btn3.setTextColor(getResources().getColor(R.color.app_bule));
			changeView(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * viewpager切换适配器
	 *
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem hands back the fragments built in findView instead of new ones. The adapter
			// creates a page only when the FragmentManager has no fragment for that position yet.
			return tabContent[position];
		}

		@Override
		public int getCount() {
			return tabContent.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
			// pages rather than rebuilding them.
			return super.getItemPosition(object);
		}
	}
}
