/*
 * Displays the static my_intent layout under a title bar whose right button is shown and whose
 * left area closes the screen.
 */
package com.pelrerex.xsp.cn.activity;

import android.os.Bundle;
import android.view.View;

import com.pelrerex.xsp.cn.R;

public class MyIntentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.ac_my_intent);
		initTitle();
	}

	/**
	 * 初始化titlebar;
	 */
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(getString(R.string.my_intent), "", null, 0, View.GONE);
		// Made visible after setCurrentTitle, which is given View.GONE as its last argument.
		btnRight.setVisibility(View.VISIBLE);
		linearLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		}
	}
}
