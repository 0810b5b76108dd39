/*
 * onCreate checks the home tab, which runs onCheckedChanged and adds HomeFragment. Each later
 * check recolours the four buttons and then swaps fragments in one transaction. current tracks the
 * fragment on screen, and fragments[i] belongs to TAB_IDS[i].
 */
package com.pelrerex.xsp.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.BaseActivity;
import com.pelrerex.xsp.cn.activity.UnlockGesturePasswordActivity;

/**
 * The home screen: four tabs (首页, 出借, 发现, 我的) showing HomeFragment, InvestFragment,
 * MoreFragment and AccountFragment. A tab left is detached, not destroyed, so each fragment
 * keeps its instance and its cached rootView and reloads in onResume when shown again. With TAG
 * "WELCOME" (a stored gesture was restored at launch) the unlock screen opens on top.
 */
public class HomeTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TAB_IDS = { R.id.home_tab_home, R.id.home_tab_invest,
			R.id.home_tab_more, R.id.home_tab_account };
	/**
	 * Built together with the activity: one instance per tab, kept for the activity's whole life.
	 */
	private Fragment[] fragments = { new HomeFragment(), new InvestFragment(),
			new MoreFragment(), new AccountFragment() };
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are created here, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(false, R.layout.act_home_tab);
		RadioGroup bar = (RadioGroup) findViewById(R.id.home_tab_bar);
		bar.setOnCheckedChangeListener(this);
		// Runs onCheckedChanged before the unlock screen below is started, so the home tab is
		// already in place under it.
		bar.check(R.id.home_tab_home);
		if (getStringExtra("TAG").equals("WELCOME")) {
			Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
			intent.putExtra(UnlockGesturePasswordActivity.INTENT_MODE,
					UnlockGesturePasswordActivity.GESTURE_MODE_LOGIN);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment next = current;
		for (int i = 0; i < TAB_IDS.length; i++) {
			((RadioButton) findViewById(TAB_IDS[i])).setTextColor(TAB_IDS[i] == checkedId ? 0xFFE5403A : 0xFF666666);
			if (TAB_IDS[i] == checkedId) {
				next = fragments[i];
			}
		}
		// RadioGroup.check reports the same id twice.
		if (next == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			// detach tears down the view but keeps the fragment in the manager, so isDetached() is
			// true for it later.
			ft.detach(current);
		}
		if (next.isDetached()) {
			ft.attach(next);
		} else {
			// A fragment shown for the first time is added into home_tab_content.
			ft.add(R.id.home_tab_content, next);
		}
		// commit applies the change later on the main thread; current is updated at once, so a
		// quick second check compares against the right fragment.
		ft.commit();
		current = next;
	}
}
