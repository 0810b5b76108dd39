/*
 * Result screen with one button whose action, like the title back area and the back key, depends
 * on the "TAG" extra. The tags GESTURE, UNLOCKGESTURE and RECHRAGE leave the screen open.
 * gotologin and HOME open HomeTabActivity, and any other tag finishes the screen. The back key
 * handles HOME with an explicit task-clearing intent, and in every case it still forwards the key
 * to the base class.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;

public class GreateFundsSueccessActivity extends BaseActivity {
	private Button btn_register;
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.DefaultLightTheme);
		setContentView(false, R.layout.act_custodyoffunds_sueccess);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setCurrentTitle(R.string.custodyoffulls_sueccess, 0);
		linearLeft.setOnClickListener(this);

	}

	private void findView() {
		// onClick and onKeyDown call equals on TAG, so this value must be non-null before any tap
		// or key press.
		TAG = getStringExtra("TAG");
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			// For these three tags the tap is ignored and the screen stays open.
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
					|| TAG.equals("RECHRAGE")) {

			} else if (TAG.equals("gotologin")) {
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("HOME")) {
				startActivity(HomeTabActivity.class, true);
			} else {

				finish();
			}
			break;
		// The button follows the same routing as the title back area.
		case R.id.btn_register:
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
					|| TAG.equals("RECHRAGE")) {

			} else if (TAG.equals("gotologin")) {
				startActivity(HomeTabActivity.class, true);
			} else if (TAG.equals("HOME")) {
				startActivity(HomeTabActivity.class, true);
			} else {

				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Whichever branch runs, the key is still passed to super.onKeyDown, so the final back
		// behaviour also depends on the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TAG.equals("GESTURE") || TAG.equals("UNLOCKGESTURE")
					|| TAG.equals("RECHRAGE")) {

			} else if (TAG.equals("HOME")) {
				Intent intent = new Intent(GreateFundsSueccessActivity.this,
						HomeTabActivity.class);
				// CLEAR_TOP removes activities above an existing HomeTabActivity in the task
				// rather than stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
