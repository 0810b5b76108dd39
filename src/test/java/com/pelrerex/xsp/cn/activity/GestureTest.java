/*
 * Robolectric tests for the gesture lock, drawn with real touch events on LockPatternView. draw
 * turns cell numbers into pixel coordinates inside the square grid. Patterns are checked three
 * ways: by the screen's head line, by the app's LockPatternUtils, and by the string stored under
 * the phone plus lock. logInWithGesture is the common start. Several tests move the clock with
 * later so a message shown after a wrong pattern can clear before the next draw. Shared app state,
 * MyApplication.isLock and UnlockGesturePasswordActivity.IS_SHOW, is read and set directly.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.view.LockPatternView;
import com.pelrerex.xsp.cn.view.MyTabRow;
import com.quavetia.utils.VerifyBPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The gesture lock: create, unlock, modify, forgot gesture, the switch, the lock in the background. */
public class GestureTest extends UserTestBase {

	/**
	 * Cells are numbered 0..8 row by row. Z runs 0-1-2 across the top, 4 in the centre and 6-7-8
	 * across the bottom. L runs down the left column and ends on 7. U runs down, across the middle
	 * and up to 2. L has four cells, the fewest the create screen accepts.
	 */
	private static final int[] Z = { 0, 1, 2, 4, 6, 7, 8 }, L = { 0, 3, 6, 7 }, U = { 0, 3, 4, 5, 2 };

	/**
	 * The create and unlock screens name their lock view differently; the create id is tried
	 * first, and the unlock id is used when it is absent.
	 */
	private static LockPatternView lockView(Activity a) {
		View v = a.findViewById(R.id.gesturepwd_create_lockview);
		return (LockPatternView) (v != null ? v : a.findViewById(R.id.gesturepwd_unlock_lockview));
	}

	/**
	 * Picks the head line the same way: the create screen's text if present, otherwise the unlock
	 * screen's.
	 */
	private static String head(Activity a) {
		return text(a, a.findViewById(R.id.gesturepwd_create_text) != null ? R.id.gesturepwd_create_text
				: R.id.gesturepwd_unlock_text);
	}

	/**
	 * Joins cell numbers with commas, the form the stored pattern takes: saved(0, 3, 6, 7) gives
	 * 0,3,6,7.
	 */
	private static String saved(int... cells) {
		StringBuilder sb = new StringBuilder();
		for (int c : cells) {
			sb.append(sb.length() > 0 ? "," : "").append(c);
		}
		return sb.toString();
	}

	/** Draws a pattern with the finger through the given cells (0..8, row by row). */
	private static void draw(LockPatternView v, int... cells) {
		// All events of one drawing carry the same timestamp t.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// The first cell starts the stroke and every later cell is a move to its centre; the
			// up is sent at the last cell so the stroke ends there.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// cells[i] % 3 gives the column and cells[i] / 3 the row, so cell 7 is column 1, row
			// 2.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x(v, cells[i] % 3), y(v, cells[i] / 3), 0));
		}
		int last = cells[cells.length - 1];
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x(v, last % 3), y(v, last / 3), 0));
		// idle() is called so the view's response has run before the caller reads the screen.
		idle();
	}

	/**
	 * The grid is a square of side min(width, height) inside the padding, centred along the longer
	 * side. With width 300, height 400 and no padding, cell is 100 and column 1 lies at 0 + 0 +
	 * 100 + 50 = 150.
	 */
	private static float x(LockPatternView v, int column) {
		int w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
		float cell = Math.min(w, v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
		return v.getPaddingLeft() + (w - cell * 3) / 2 + cell * column + cell / 2;
	}

	/**
	 * This mirrors x. With the same 300 by 400 view, the square is pushed down by (400 - 300) / 2
	 * = 50, so row 2 lies at 50 + 200 + 50 = 300.
	 */
	private static float y(LockPatternView v, int row) {
		int h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
		float cell = Math.min(h, v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		return v.getPaddingTop() + (h - cell * 3) / 2 + cell * row + cell / 2;
	}

	/** Logs in, accepts the gesture offer and draws the pattern twice; returns the create screen. */
	private static CreateGesturePasswordActivity logInWithGesture(String phone, int... cells) throws Exception {
		LoginActivity l = enterPhone(phone, LoginActivity.class);
		type(l, R.id.ed_pwd, "abc123");
		click(l, R.id.btn_login);
		// After login the app offers a gesture; the positive button accepts it and starts the
		// create screen tagged LOGINCREATEGESTURE.
		press(alert(l), AlertDialog.BUTTON_POSITIVE);
		Intent i = started(CreateGesturePasswordActivity.class);
		assertEquals("LOGINCREATEGESTURE", i.getStringExtra("TAG"));
		CreateGesturePasswordActivity c = open(i);
		draw(lockView(c), cells);
		// The first drawing only leads to the request for a second one; the pattern is kept after
		// the second drawing matches.
		assertEquals("请再次绘制手势密码", head(c));
		draw(lockView(c), cells);
		return c;
	}

	/** The head line stands whole in the title area, whose height the screen sets as a share of the display. */
	private static void assertHeadReadsWhole(UnlockGesturePasswordActivity u) {
		TextView line = (TextView) u.findViewById(R.id.gesturepwd_unlock_text);
		// The line must lie within the title area's height and be at least one text line high, so
		// the message is not clipped.
		assertTrue(line.getTop() >= 0 && line.getBottom() <= u.findViewById(R.id.linear_title).getHeight());
		assertTrue(line.getHeight() >= line.getLineHeight());
	}

	private static UnlockGesturePasswordActivity openUnlock() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UnlockGesturePasswordActivity.class);
		// GESTURE_MODE_LOGIN is also the mode the app uses when it locks itself, as the background
		// test asserts.
		return open(i.putExtra(UnlockGesturePasswordActivity.INTENT_MODE, UnlockGesturePasswordActivity.GESTURE_MODE_LOGIN));
	}

	private static boolean patternIs(int... cells) {
		// Asks the app's LockPatternUtils whether the pattern it holds now matches, apart from
		// anything the screen shows.
		return MyApplication.getInstance().getLockPatternUtils().checkPattern(pattern(cells));
	}

	private static List<LockPatternView.Cell> pattern(int... cells) {
		LockPatternView.Cell[] out = new LockPatternView.Cell[cells.length];
		for (int i = 0; i < cells.length; i++) {
			// Cells are looked up by the string of their index.
			out[i] = LockPatternView.Cell.getCell(String.valueOf(cells[i]));
		}
		return Arrays.asList(out);
	}

	@Test
	public void createGestureWhenTheLoginOffersIt() throws Exception {
		String[] users = { newUser(), newUser() };
		int[][] patterns = { Z, L };
		for (int i = 0; i < 2; i++) {
			// Clearing toasts on each pass keeps waitToast from returning the first user's success
			// toast for the second user.
			ShadowToast.reset();
			CreateGesturePasswordActivity c = logInWithGesture(users[i], patterns[i]);
			assertEquals("手势密码设置成功", waitToast());
			started(HomeTabActivity.class);
			assertTrue(c.isFinishing());
			// Each user's pattern is stored under that phone plus lock, while gesture_pwd is a
			// single setting for the app.
			assertEquals(saved(patterns[i]), fh().getShareProf(users[i] + "lock"));
			assertTrue(patternIs(patterns[i]));
			assertEquals("yes", config().getShareProf("gesture_pwd"));
		}
	}

	@Test
	public void aPatternMustHaveFourCellsAndBeDrawnTheSameTwice() throws Exception {
		GuideGesturePasswordActivity g = open(GuideGesturePasswordActivity.class);
		click(g, R.id.gesturepwd_guide_btn);
		Intent i = started(CreateGesturePasswordActivity.class);
		assertEquals("CREATEGESTURE", i.getStringExtra("TAG"));
		CreateGesturePasswordActivity c = open(i);
		// Three cells are refused, and the head line returns to the prompt after a second.
		draw(lockView(c), 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", head(c));
		later(1000);
		assertEquals("请绘制手势密码", head(c));
		draw(lockView(c), Z);
		// A second drawing that differs from the first is refused; after that, L must be drawn
		// twice from the start.
		draw(lockView(c), L);
		assertEquals("与上次绘制不一致，请重新绘制", head(c));
		later(1000);
		draw(lockView(c), L);
		draw(lockView(c), L);
		assertTrue(c.isFinishing());
		assertTrue(patternIs(L));
	}

	@Test
	public void unlockWithTheRightPatternOpensTheApp() throws Exception {
		String[] users = { newUser(), newUser() };
		for (int[] p : new int[][] { Z, U }) {
			// The first pass uses user 0 with Z and the second uses user 1 with U. Each pass first
			// draws the other pattern as a wrong guess, which leaves four tries.
			String phone = users[p == Z ? 0 : 1];
			logInWithGesture(phone, p);
			UnlockGesturePasswordActivity u = openUnlock();
			assertEquals(String.format(str(R.string.gesture_password_welcome_), phone), text(u, R.id.gesturepwd_welcome_text));
			draw(lockView(u), p == Z ? U : Z);
			assertEquals("密码错误，还可以再输入4次", head(u));
			// The error message stays up for a while, so two seconds pass before the right pattern
			// is drawn.
			later(2000);
			draw(lockView(u), p);
			assertTrue(u.isFinishing());
			assertFalse(MyApplication.getInstance().isLock);
		}
		// logging the first user in again restores that user's pattern
		final LoginActivity l = enterPhone(users[0], LoginActivity.class);
		type(l, R.id.ed_pwd, "abc123");
		click(l, R.id.btn_login);
		// After waiting until login closes, the app must hold Z again, not the U the second user
		// set.
		waitFor(() -> l.isFinishing());
		assertTrue(patternIs(Z));
	}

	/**
	 * Native graphics gives real text sizes, so the layout checks in assertHeadReadsWhole measure
	 * something.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wrongPatternsCountDownToTheLoginAndLockDrawing() throws Exception {
		String phone = newUser();
		logInWithGesture(phone, Z);
		UnlockGesturePasswordActivity u = openUnlock();
		ShadowToast.reset();
		// A pattern under four cells gets a toast and does not use up a try, since the first wrong
		// pattern below still leaves four.
		draw(lockView(u), 0, 1, 2);
		assertEquals("输入长度不够，请重试", waitToast());
		// Five wrong patterns count the remaining tries down from 4 to 0, each drawn after waiting
		// out the previous message.
		for (int n = 4; n >= 0; n--) {
			later(2000);
			draw(lockView(u), L);
			assertEquals("密码错误，还可以再输入" + n + "次", head(u));
			assertHeadReadsWhole(u);
		}
		// Using up the tries logs the user out and starts the login tagged FORGETGESTURE. The
		// unlock screen itself then shows a countdown and stops taking drawings.
		Intent login = started(LoginActivity.class);
		assertEquals("FORGETGESTURE", login.getStringExtra("TAG"));
		assertEquals("false", fh().getShareProf("islogin"));
		assertEquals("", fh().getShareProf("access_key"));
		later(2000);
		assertEquals("29 秒后重试", head(u));
		assertHeadReadsWhole(u);
		assertFalse(lockView(u).isEnabled());
	}

	@Test
	public void modifyTheGestureFromSettings() throws Exception {
		// Each pair is the old pattern and the new one; the new one is also drawn first as a wrong
		// guess at the old one.
		for (int[][] p : new int[][][] { { Z, L }, { U, Z } }) {
			String phone = newUser();
			logInWithGesture(phone, p[0]);
			SettingActivity s = open(SettingActivity.class);
			MyTabRow row = (MyTabRow) s.findViewById(R.id.row_gesture_pwd);
			assertEquals(View.VISIBLE, row.getVisibility());
			assertEquals(str(R.string.modify_gesture_pwd), row.getLabelText());
			// Earlier starts are drained so started() sees the intent from this tap.
			drainStarted();
			click(s, R.id.row_gesture_pwd);
			Intent i = started(UnlockGesturePasswordActivity.class);
			assertEquals("VERIFYGESTURE", i.getStringExtra("TAG"));
			UnlockGesturePasswordActivity u = open(i);
			draw(lockView(u), p[1]);
			assertEquals("密码错误，还可以再输入4次", head(u));
			later(2000);
			draw(lockView(u), p[0]);
			// Drawing the old pattern correctly opens the create screen and closes the check.
			i = started(CreateGesturePasswordActivity.class);
			assertEquals("CREATEGESTURE", i.getStringExtra("TAG"));
			assertTrue(u.isFinishing());
			CreateGesturePasswordActivity c = open(i);
			draw(lockView(c), p[1]);
			draw(lockView(c), p[1]);
			assertTrue(c.isFinishing());
			assertTrue(patternIs(p[1]));
			assertEquals(saved(p[1]), fh().getShareProf(phone + "lock"));
		}
	}

	@Test
	public void forgotGestureVerifiesTheAccountWithTheCaptchaAndPassword() throws Exception {
		// The captcha must be accepted whether typed in upper or lower case.
		for (boolean upper : new boolean[] { true, false }) {
			String phone = newUser();
			logInWithGesture(phone, Z);
			UnlockGesturePasswordActivity u = openUnlock();
			click(u, R.id.tv_unlock_manage);
			Intent i = started(VerifyAccountActivity.class);
			assertEquals("FORGETGESTURE", i.getStringExtra("TAG"));
			VerifyAccountActivity v = open(i);
			assertEquals(phone, text(v, R.id.tv_phonenum));
			type(v, R.id.ed_pwd, "abc123");
			type(v, R.id.ed_verification, "1111");
			// A wrong captcha is refused and the field is cleared, so the right code below is
			// typed into an empty field.
			assertEquals(str(R.string.verification_error), clickToast(v, R.id.btn_verify));
			assertEquals("", text(v, R.id.ed_verification));
			// VerifyBPUtil holds the code of the captcha on screen.
			String code = VerifyBPUtil.getInstance().getCode();
			type(v, R.id.ed_verification, upper ? code.toUpperCase() : code.toLowerCase());
			drainStarted();
			click(v, R.id.btn_verify);
			i = started(CreateGesturePasswordActivity.class);
			assertEquals("FORGETGESTURE", i.getStringExtra("TAG"));
			CreateGesturePasswordActivity c = open(i);
			draw(lockView(c), U);
			draw(lockView(c), U);
			// the unlock screen below closes too
			assertTrue(u.isFinishing());
			assertTrue(patternIs(U));
		}
	}

	@Test
	public void verifyAccountChecksTheFormAndThePassword() throws Exception {
		String phone = newUser();
		logInWithGesture(phone, Z);
		VerifyAccountActivity v = open(new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class)
				.putExtra("TAG", "FORGETGESTURE"));
		// The checks run in order: password missing, captcha missing, then the password checked
		// against the account.
		assertEquals(str(R.string.input_pwd), clickToast(v, R.id.btn_verify));
		// abc124 differs by one character from abc123, the password that logged this user in.
		type(v, R.id.ed_pwd, "abc124");
		assertEquals(str(R.string.input_verification), clickToast(v, R.id.btn_verify));
		type(v, R.id.ed_verification, VerifyBPUtil.getInstance().getCode());
		assertEquals("密码错误", clickToast(v, R.id.btn_verify));
		assertFalse(v.isFinishing());
	}

	@Test
	public void theSwitchTurnsTheUnlockAtLaunchOffAndOn() throws Exception {
		logInWithGesture(newUser(), Z);
		drainStarted();
		// Opening welcome here starts the guide; the loop below expects later launches from
		// welcome to reach home.
		open(WelcomeActivity.class);
		started(GuideActivity.class);
		for (boolean on : new boolean[] { false, true }) {
			SettingActivity s = open(SettingActivity.class);
			// Each pass expects the switch to show on before the tap, and the tap to store yes
			// when on and no otherwise. The row for changing the gesture shows only when on.
			assertEquals(on, ((ToggleButton) s.findViewById(R.id.sw_gesture_password)).isChecked());
			click(s, R.id.sw_gesture_password);
			assertEquals(on ? "yes" : "no", config().getShareProf("gesture_pwd"));
			assertEquals(on ? View.VISIBLE : View.GONE, s.findViewById(R.id.row_gesture_pwd).getVisibility());
			drainStarted();
			open(WelcomeActivity.class);
			Intent home = launched();
			assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
			// Launched from welcome, home gets TAG WELCOME only when gestures are on.
			assertEquals(on ? "WELCOME" : null, home.getStringExtra("TAG"));
		}
	}

	@Test
	public void afterFiveMinutesInTheBackgroundTheNextScreenAsksForTheGesture() throws Exception {
		logInWithGesture(newUser(), L);
		MyApplication app = MyApplication.getInstance();
		// an unlock screen another test left open would hold the lock off
		UnlockGesturePasswordActivity.IS_SHOW = false;
		// A task list whose top is this app's own welcome screen makes verify leave the lock off.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app.getPackageName(), WelcomeActivity.class.getName());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(top));
		app.verify();
		assertFalse(app.isLock);

		// The same task object is pointed at another package, and the next verify then sets the
		// lock.
		top.topActivity = new ComponentName("org.example.other", "org.example.other.Main");
		app.verify();
		assertTrue(app.isLock);
		drainStarted();
		// While the lock is set, opening any screen starts the unlock screen in login mode.
		open(AboutActivity.class);
		Intent i = started(UnlockGesturePasswordActivity.class);
		assertEquals(UnlockGesturePasswordActivity.GESTURE_MODE_LOGIN, i.getIntExtra(UnlockGesturePasswordActivity.INTENT_MODE, 0));
		UnlockGesturePasswordActivity u = open(i);
		draw(lockView(u), L);
		assertTrue(u.isFinishing());
		assertFalse(app.isLock);
		drainStarted();
		open(AboutActivity.class);
		// Once unlocked, opening a screen starts nothing.
		assertNull(nextStarted());

		// nor with gestures switched off, nor after logging out
		click(open(SettingActivity.class), R.id.sw_gesture_password);
		assertEquals("no", config().getShareProf("gesture_pwd"));
		// isLock is forced on to show that the switch being off alone keeps the unlock away.
		app.isLock = true;
		drainStarted();
		open(AboutActivity.class);
		assertNull(nextStarted());
		SettingActivity s = open(SettingActivity.class);
		// The switch is turned back on before logging out, so only the logout keeps the unlock
		// away.
		click(s, R.id.sw_gesture_password);
		click(s, R.id.btn_loginout);
		drainStarted();
		open(AboutActivity.class);
		assertNull(nextStarted());
	}
}
