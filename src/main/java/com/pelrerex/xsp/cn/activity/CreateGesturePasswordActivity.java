/*
 * Two drawings drive the screen. onCreate reads TAG in initTitle, then findView hooks
 * mPatternListener to the pattern view. mFirstPattern is null while the first drawing is awaited
 * and holds that drawing while the second is awaited. A short or mismatched drawing turns red, and
 * mClearPatternRunnable clears it one second later with the prompt for the stage reached. A
 * matching second drawing goes to savePattern, which writes the pattern, the gesture switch and
 * the lock flag, then calls leave; leave is also the exit for the title back and the back key.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.view.LockPatternUtils;
import com.pelrerex.xsp.cn.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a gesture pattern: drawn twice, at least 4 cells. It is saved in LockPatternUtils and,
 * as text, under the stored phone + "lock", and gestures are switched on. TAG decides where it
 * goes next: LOGINCREATEGESTURE and WELCOME go to the home tabs, the others back.
 */
public class CreateGesturePasswordActivity extends BaseActivity {
	private static final int MIN_CELLS = 4;
	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	/**
	 * The layout's own text colour, restored after a red error prompt.
	 */
	private int mHeadColor;
	/**
	 * Null while waiting for the first drawing; holds its cells while waiting for the second.
	 */
	private List<LockPatternView.Cell> mFirstPattern;
	/**
	 * Filled from the launching intent in initTitle; getStringExtra gives "" when the extra is
	 * absent, so equals can always be called on it.
	 */
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is dropped and the layout set before initTitle looks up the title
		// views.
		setContentView(false, R.layout.act_create_gesture);
		initTitle();
		findView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// TAG must be set here, before savePattern or leave read it.
		TAG = getStringExtra("TAG");
		if (TAG.equals("MODIFYGESTURE")) {
			setCurrentTitle(R.string.modify_gesture_pwd, 0);
		} else {
			setCurrentTitle(R.string.create_gesture_pwd, 0);
		}
		linearLeft.setOnClickListener(this);
	}

	private void findView() {
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		mHeadColor = mHeadTextView.getCurrentTextColor();
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(mPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	private void showHead(String text, boolean error) {
		mHeadTextView.setText(text);
		mHeadTextView.setTextColor(error ? Color.RED : mHeadColor);
	}

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Cancels a pending clear, so a delayed clear left from the last error cannot wipe the
			// drawing now under way.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			showHead("完成后松开手指", false);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern.size() < MIN_CELLS) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showHead("至少连接" + MIN_CELLS + "个点，请重新绘制", true);
				// The red pattern stays for one second before it is cleared.
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			} else if (mFirstPattern == null) {
				// Keeps its own copy of the cells rather than the list passed in.
				mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
				showHead("请再次绘制手势密码", false);
				mLockPatternView.clearPattern();
			} else if (mFirstPattern.equals(pattern)) {
				savePattern(pattern);
			} else {
				// A mismatch starts over from the first drawing.
				mFirstPattern = null;
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showHead("与上次绘制不一致，请重新绘制", true);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			}
		}
	};

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
			// After a mismatch mFirstPattern is null again, so the prompt asks for a first
			// drawing. After a short second drawing it is still set, so the prompt asks for the
			// second drawing again.
			showHead(mFirstPattern == null ? "请绘制手势密码" : "请再次绘制手势密码", false);
		}
	};

	private void savePattern(List<LockPatternView.Cell> pattern) {
		MyApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
		// LoginActivity and WelcomeActivity rebuild the pattern from this text after a new login.
		fileHelper.putShareProf(fileHelper.getShareProf("phone") + "lock", LockPatternUtils.patternToString(pattern));
		// Welcome and login skip gestures only when gesture_pwd is "no".
		fileHelperConfig.putShareProf("gesture_pwd", "yes");
		// Cleared so that the screens beneath this one do not ask at once, on resume, for the
		// gesture just set.
		myApplication.isLock = false;
		showToast("手势密码设置成功");
		// A forgotten gesture was reset from the unlock screen, which is still open below: close it.
		if (TAG.equals("FORGETGESTURE") && UnlockGesturePasswordActivity.IS_SHOW
				&& UnlockGesturePasswordActivity.handler != null) {
			UnlockGesturePasswordActivity.handler.sendEmptyMessage(110);
		}
		leave();
	}

	/** After login or launch the home tabs follow; otherwise the previous screen. */
	private void leave() {
		if (TAG.equals("LOGINCREATEGESTURE") || TAG.equals("WELCOME")) {
			Intent intent = new Intent(this, HomeTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// CLEAR_TOP closes any screens above an existing home-tab screen in the task.
			startActivity(intent);
		}
		// finish runs in every case; for any other TAG the screen below shows again.
		finish();
	}

	@Override
	public void onClick(View v) {
		// This does not finish the screen, because BaseActivity.onClick finishes only screens that
		// do not override onClick, and this one does.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_title_left:
			leave();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; leave() finishes the screen itself, after first opening the home
		// tabs when TAG asks for it.
		leave();
	}
}
