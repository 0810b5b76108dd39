/*
 * Onboarding pager that shows one GuideFragment per CONTENT row, with a circle indicator tracking
 * the pager. Setting up the views records the "frist" preference as "true". Selecting the last
 * page schedules a launch of HomeTabActivity with TAG "first" one second later, and this screen
 * then finishes. The static IS_SHOW flag tells other code whether this screen is alive.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.GuideFragment;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseActivity {
	/**
	 * Set true in onResume and false only in onDestroy, so it stays true while the screen is
	 * paused behind another one.
	 */
	public static boolean IS_SHOW = false;
	private ViewPager mPager;
	private FragmentAdapter mAdapter;
	private CirclePageIndicator mIndicator;

	/**
	 * Each row holds a background colour, an image and a page index, in the order getItem reads
	 * them; the row count sets the page count.
	 */
	private int[][] CONTENT = new int[][] {
			{ R.color.guide_gb_6, R.drawable.image1, 0 },
			{ R.color.guide_gb_6, R.drawable.image2, 1 },
			{ R.color.guide_gb_6, R.drawable.image3, 2 },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(false, R.layout.act_guide);
		findView();
	}

	private void findView() {
		mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setStrokeColor(getResources().getColor(R.color.app_withe));
		mIndicator.setPageColor(getResources().getColor(R.color.gray_lite));
		mIndicator.setFillColor(getResources().getColor(R.color.app_withe));
		mIndicator.setStrokeWidth(1);
		// Written as soon as the pager is set up, before the user swipes through any page.
		fileHelper.putShareProf("frist", "true");
		mIndicator.setViewPager(mPager);
		// The indicator makes itself the pager's listener in setViewPager and forwards page
		// events, so the activity's listener is registered on the indicator.
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);

		// Index 2 is the last of the three CONTENT rows; adding rows means changing this number.
		if (position == 2) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Selecting the last page twice posts two runnables; the first finishes the
					// activity and the later ones stop here, so HomeTabActivity is not launched
					// twice.
					if (isFinishing()) return;
					Intent intent = new Intent(GuideActivity.this,
							HomeTabActivity.class);
					intent.putExtra("TAG", "first");
					startActivity(intent);
					finish();
				}
			}, 1000);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_SHOW = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IS_SHOW = false;
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		private int mCount = CONTENT.length;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index inside CONTENT; with mCount equal to CONTENT.length,
			// positions 0 to 2 map to themselves.
			int bgcolor = CONTENT[position % CONTENT.length][0];
			int imgRes = CONTENT[position % CONTENT.length][1];
			int pageIndex = CONTENT[position % CONTENT.length][2];
			return GuideFragment.newInstance(bgcolor, imgRes,
					pageIndex);
		}

		@Override
		public int getCount() {
			return mCount;
		}
	}

}
