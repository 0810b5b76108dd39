/*
 * Shows the withdrawal success layout under a title bar whose left and right areas send clicks to
 * this activity, which keeps no other state; findView does nothing.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pelrerex.xsp.cn.R;

public class WithdrawCashSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_withdrawcash_success);
		handler = new Handler(this);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.withdraw_cash, 0, 0, View.VISIBLE);
		linearLeft.setOnClickListener(this);
		linearRigth.setOnClickListener(this);
	}

	private void findView() {

	}
}
