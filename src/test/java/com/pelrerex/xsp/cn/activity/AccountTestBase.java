package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.LockPatternView;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.HttpPostRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The account screens' steps shared by the sign-up, log-in, password and gesture tests. */
public abstract class AccountTestBase extends AppTestBase {

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 10000000));

	/** A phone number nobody has registered yet. */
	protected static String newPhone() {
		return "137" + String.format("%08d", SEQ.incrementAndGet());
	}

	protected static FileHelper fh() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
	}

	protected static FileHelper config() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userConfig);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A user registered through the backend's endpoints as the app calls them (no screens). */
	protected static String newUser(String password) {
		String phone = newPhone();
		call(Api.cggetMsgCode, "phone", phone, "type", "1");
		call(Api.cgRegister, "phone", phone, "password", password, "code", backend.lastSms(phone));
		return phone;
	}

	/** Posts as the app does, signed with the stored keys; returns the reply body. */
	protected static String call(String api, String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		HashMap<String, String> p = DesignTools.design(TreeMapUtil.getMapString(m));
		HttpPostRequest r = new HttpPostRequest();
		r.requestHttp(api, AsyncTaskUtils.getkey(p), AsyncTaskUtils.getValue(p));
		return r.getWebContext();
	}

	/** The user confirms the custody bank's page: posts its form; returns the app callback it redirects to. */
	protected static String bankConfirm(String html, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.confirmUrlIn(html)).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		String location = c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
		c.disconnect();
		return location;
	}

	/** Clicks and returns the toast the click leads to. */
	protected static String clickToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		return waitToast();
	}

	/** The next activity the app starts, waiting while requests run. */
	protected static Intent started() throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	protected static Intent started(Class<?> cls) throws Exception {
		Intent i = started();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	protected static void drainStarted() {
		while (nextStarted() != null) {
		}
	}

	/** The phone entry screen (TAG as given) leads a known number to the login screen. */
	protected static LoginActivity enterLogin(String phone) throws Exception {
		drainStarted();
		PreLoginActivity p = open(PreLoginActivity.class);
		type(p, R.id.ed_phonenum, phone);
		click(p, R.id.btn_next_step);
		return open(started(LoginActivity.class));
	}

	/** Logs in through the phone entry and login screens; a gesture offer is declined. */
	protected static void logIn(String phone, String password) throws Exception {
		final LoginActivity l = enterLogin(phone);
		type(l, R.id.ed_pwd, password);
		click(l, R.id.btn_login);
		waitFor(() -> l.isFinishing() || offer(l) != null);
		if (offer(l) != null) {
			press(offer(l), AlertDialog.BUTTON_NEGATIVE);
		}
		drainStarted();
	}

	/** The gesture-setup offer a screen shows, or null. */
	protected static DialogFragment offer(FragmentActivity a) {
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("simple_dialog");
	}

	protected static void press(DialogFragment d, int which) {
		((AlertDialog) d.getDialog()).getButton(which).performClick();
		idle();
	}

	/** Draws a pattern with the finger through the given cells (0..8, row by row). */
	protected static void draw(LockPatternView v, int... cells) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x(v, cells[i] % 3), y(v, cells[i] / 3), 0));
		}
		int last = cells[cells.length - 1];
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x(v, last % 3), y(v, last / 3), 0));
		idle();
	}

	private static float x(LockPatternView v, int column) {
		int w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
		float cell = Math.min(w, v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
		return v.getPaddingLeft() + (w - cell * 3) / 2 + cell * column + cell / 2;
	}

	private static float y(LockPatternView v, int row) {
		int h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
		float cell = Math.min(h, v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		return v.getPaddingTop() + (h - cell * 3) / 2 + cell * row + cell / 2;
	}
}
