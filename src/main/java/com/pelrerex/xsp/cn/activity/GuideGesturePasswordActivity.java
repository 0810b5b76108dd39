/*
 * Intro screen for the gesture password. Its button clears any saved lock pattern, opens
 * CreateGesturePasswordActivity with TAG "CREATEGESTURE" and closes this screen. The title back
 * area just closes it.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;

public class GuideGesturePasswordActivity extends BaseActivity{
	private Button guide_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_gesturepassword_guide);
		initTitle();
		findView();
	}

	private void findView() {
		guide_btn= (Button) findViewById(R.id.gesturepwd_guide_btn);
		guide_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			finish();
			break;
		case R.id.gesturepwd_guide_btn:
			// The old pattern is cleared before the create screen opens, so that screen starts
			// with no pattern set.
			MyApplication.getInstance().getLockPatternUtils().clearLock();
			Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
			intent.putExtra("TAG", "CREATEGESTURE");
			startActivity(intent);
			finish();
			break;
		}
		
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.gesture_password, 0);
		linearLeft.setOnClickListener(this);

	}

}
