/*
 * Opens WelcomeActivity in different stored states and checks which screen it launches next: on
 * the first run, on a later run, with a stored login gesture, or with the old-version flag set.
 * launched() takes the intent the welcome screen started. Opening WelcomeActivity once and
 * consuming its launch is what makes the next open a later run.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.view.LockPatternView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Launch and the first-run guide. */
public class LaunchTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuideToTheHomeTabs() throws Exception {
		open(WelcomeActivity.class);
		Intent guide = launched();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = open(guide);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) g.findViewById(com.pelrerex.xsp.cn.R.id.pager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// Advancing the clock 1000 ms after the last guide page lets the guide start the home
		// tabs.
		later(1000);
		Intent home = started(HomeTabActivity.class);
		// On this path the home tabs get TAG "first", whereas after a stored gesture they get
		// "WELCOME".
		assertEquals("first", home.getStringExtra("TAG"));
	}

	@Test
	public void laterRunsGoStraightToTheHomeTabs() throws Exception {
		open(WelcomeActivity.class);
		launched();
		open(WelcomeActivity.class);
		assertEquals(HomeTabActivity.class.getName(), launched().getComponent().getClassName());
	}

	/** The first run is over and user 13800000003 is logged in with a stored gesture. */
	private static void afterFirstRunWithAStoredGesture() throws Exception {
		open(WelcomeActivity.class);
		launched();
		// The gesture key is the phone number followed by "lock", so the stored gesture belongs to
		// 13800000003 only.
		fh().putShareProf("islogin", "true");
		fh().putShareProf("phone", "13800000003");
		fh().putShareProf("13800000003lock", "0,1,2,5,8");
	}

	@Test
	public void aStoredGestureOpensTheHomeTabsWithTheUnlockScreen() throws Exception {
		afterFirstRunWithAStoredGesture();
		open(WelcomeActivity.class);
		Intent home = launched();
		assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("WELCOME", home.getStringExtra("TAG"));
		// These are the cells stored above. checkPattern accepting them shows the app reads the
		// stored gesture.
		String[] cells = { "0", "1", "2", "5", "8" };
		List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
		for (String c : cells) {
			pattern.add(LockPatternView.Cell.getCell(c));
		}
		assertTrue(MyApplication.getInstance().getLockPatternUtils().checkPattern(pattern));
		open(home);
		Intent unlock = started(UnlockGesturePasswordActivity.class);
		// Opening the home tabs starts the unlock screen in login mode, and the -1 default makes a
		// missing extra fail.
		assertEquals(UnlockGesturePasswordActivity.GESTURE_MODE_LOGIN, unlock.getIntExtra(UnlockGesturePasswordActivity.INTENT_MODE, -1));
	}

	@Test
	public void anOldVersionWithAStoredGestureOnlyCloses() throws Exception {
		afterFirstRunWithAStoredGesture();
		// isOldVersion is a static field, so finally resets it to keep later tests from seeing it.
		MyApplication.isOldVersion = true;
		try {
			WelcomeActivity w = open(WelcomeActivity.class);
			// After 1500 ms the welcome screen has launched nothing and has only finished.
			later(1500);
			assertNull(nextStarted());
			assertTrue(w.isFinishing());
		} finally {
			MyApplication.isOldVersion = false;
		}
	}
}
