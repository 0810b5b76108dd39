/*
 * Helpers for tests that need a logged-in user. Users are signed up and in by posting to the
 * backend as the app does, and the keys the app reads are stored. Custody accounts are opened and
 * funded by posting the bank page's form, and the login and records screens are driven from here.
 * newUser stores the keys that call then signs with, so openCustody and recharge must come after
 * it; custodyUser chains the three. days, rows and records read list rows by building adapter
 * views, and pull fakes a drag on the records list.
 */
package com.pelrerex.xsp.cn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Tool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Fresh users made through the backend's endpoints as the app calls them, the login, and the custody bank's pages. */
public abstract class UserTestBase extends AppTestBase {

	/**
	 * Seeded from the clock so each run starts at a different number. The modulo keeps the seed
	 * under eight digits, so newPhone's %08d gives an 11-digit phone: a seed of 1234567 gives
	 * 13701234568 on the first call.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 10000000));

	/** A phone number nobody has registered yet. */
	protected static String newPhone() {
		return "137" + String.format("%08d", SEQ.incrementAndGet());
	}

	/** Posts as the app does, signed with the stored keys; returns the reply body. */
	protected static String call(String api, String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		// Arguments are name/value pairs. A trailing unpaired argument is dropped because the loop
		// needs i + 1 in range, and a repeated name keeps its last value.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		// The pairs go through the app's own path, TreeMapUtil.getMapString and then
		// DesignTools.design, which signs with the keys keep stored. The result is split into key
		// and value lists for HttpPostRequest.
		HashMap<String, String> p = DesignTools.design(TreeMapUtil.getMapString(m));
		HttpPostRequest r = new HttpPostRequest();
		r.requestHttp(api, AsyncTaskUtils.getkey(p), AsyncTaskUtils.getValue(p));
		return r.getWebContext();
	}

	/** Stores a sign-up or login reply's keys as the app's screens do: the user is logged in. */
	private static void keep(String reply, String phone) {
		// Copies the three keys from the reply's data object into the store the app reads. The
		// isdialog, islogin and phone entries mark the session as the screens do after a login.
		String data = Tool.getString(reply, "data");
		fh().putString("access_key", Tool.getString(data, "accessKey"));
		fh().putString("des_key", Tool.getString(data, "desKey"));
		fh().putString("access_id", Tool.getString(data, "accessId"));
		fh().putString("isdialog", "1");
		fh().putShareProf("islogin", "true");
		fh().putShareProf("phone", phone);
	}

	/** A new user, signed up with the SMS code (and so logged in); no custody account yet. */
	protected static String newUser(String password) {
		String phone = newPhone();
		// The SMS code is requested first so that backend.lastSms has a code to give back for the
		// registration.
		call(Api.cggetMsgCode, "phone", phone, "type", "1");
		keep(call(Api.cgRegister, "phone", phone, "password", password, "code", backend.lastSms(phone)), phone);
		return phone;
	}

	protected static String newUser() {
		return newUser("abc123");
	}

	/** Logs a user in without the screens (password abc123). */
	protected static void signIn(String phone) {
		keep(call(Api.cgLogin, "phone", phone, "password", "abc123"), phone);
	}

	/** Opens the logged-in user's custody account; form is what the user enters on the bank's page. */
	protected static void openCustody(String phone, String form) throws Exception {
		// The ID number ends in the phone's last four digits, so each new phone gets its own
		// 18-character ID. The reply is the bank page's HTML, which bankConfirm posts.
		bankConfirm(call(Api.lmcgregister, "name", "王五", "idCard", "11010119900101" + phone.substring(7), "bank",
				"北辰示范银行", "phone", phone), form);
	}

	/** Recharges the logged-in user's account, paid at the bank. */
	protected static void recharge(String money) throws Exception {
		// An empty form confirms the bank page as it is offered.
		bankConfirm(call(Api.lmcglmRecharge, "money", money), "");
	}

	/** A new logged-in user with a custody account, this card ("" for the one the bank offers), pay password 123456 and this balance ("" for none). */
	protected static String custodyUser(String card, String money) throws Exception {
		String phone = newUser();
		// A card "X" gives the form cardNo=X&payPassword=123456. An empty card sends only the pay
		// password, so the bank's offered card is used.
		openCustody(phone, (card.isEmpty() ? "" : "cardNo=" + card + "&") + "payPassword=123456");
		if (!money.isEmpty()) {
			recharge(money);
		}
		return phone;
	}

	/** The user confirms the custody bank's page (posts its form); returns the app callback it redirects to, or null. */
	protected static String bankConfirm(String html, String form) throws Exception {
		// backend.confirmUrlIn gives the address to post to for this bank page.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.confirmUrlIn(html)).openConnection();
		// Redirects are not followed, so the 302's Location (the app callback) can be returned
		// instead of fetched.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Any status other than 302 gives null, so a confirmation the bank refuses shows up as
		// null.
		String location = c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
		c.disconnect();
		return location;
	}

	/** lmWebActivity shows the bank page; the user confirms it and the WebView goes to the callback; returns the screen that opens. */
	protected static Intent confirmInWeb(Activity web, String form) throws Exception {
		// The lm web screen carries the bank page's HTML in its from extra, and that page is
		// confirmed directly.
		String url = bankConfirm(web.getIntent().getStringExtra("from"), form);
		WebView wv = (WebView) web.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The callback is handed to the client both as a tapped link and as a finished page, so
		// the screen's handling runs whichever of the two it reacts to. idle then runs what that
		// posted before the started intent is read.
		client.shouldOverrideUrlLoading(wv, url);
		client.onPageFinished(wv, url);
		idle();
		return nextStarted();
	}

	/** The phone entry screen leads the number to the next screen (login for a known number, else registration). */
	protected static <T extends Activity> T enterPhone(String phone, Class<T> next) throws Exception {
		// Clears intents started earlier, so started(next) sees only the one the phone screen
		// starts.
		drainStarted();
		PreLoginActivity p = open(PreLoginActivity.class);
		type(p, R.id.ed_phonenum, phone);
		click(p, R.id.btn_next_step);
		return open(started(next));
	}

	/** Logs in on the screens as a user who declined the gesture offer before, and waits for the user's info the login loads. */
	protected static void logIn(String phone, String password) throws Exception {
		// Marking the gesture offer as declined lets the login finish without the gesture setup
		// getting in the way.
		config().putString("want_gesture", "no");
		LoginActivity l = enterPhone(phone, LoginActivity.class);
		type(l, R.id.ed_pwd, password);
		click(l, R.id.btn_login);
		// The login screen finishes once the login succeeds. settle lets the user-info load
		// complete, and drainStarted drops the screens it started.
		waitFor(l::isFinishing);
		settle();
		drainStarted();
	}

	protected static void logIn(String phone) throws Exception {
		logIn(phone, "abc123");
	}

	/** The home screen on its account tab ("我的"). */
	protected static HomeTabActivity accountTab() throws Exception {
		return homeTab(R.id.home_tab_account);
	}

	/** Taps the bank row, picks the bank at this position in the bank list and returns to the form; gives the row's text. */
	protected static String pickBank(Activity form, int position) throws Exception {
		click(form, R.id.row_bank);
		Intent pick = started();
		BankListActivity b = open(pick);
		ListView lv = (ListView) b.findViewById(R.id.lv_banklist);
		// The item view is built straight from the adapter and clicked through performItemClick,
		// so the list never needs a layout pass.
		View item = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(item, position, position);
		// Robolectric does not deliver activity results by itself, so the bank list's result code
		// and intent are handed to the form here.
		shadowOf(form).receiveResult(pick, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle();
		return ((TextView) item.findViewById(R.id.tv_bank)).getText() + " "
				+ ((TextView) item.findViewById(R.id.recharge_limit)).getText();
	}

	/** The day groups of a records screen, as its list builds them. */
	protected static List<View> days(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_repaymented)).getRefreshableView();
		List<View> days = new ArrayList<View>();
		// Header views are skipped, so only the day groups are built.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			days.add(lv.getAdapter().getView(i, null, lv));
		}
		return days;
	}

	/** The record rows of one day group. */
	protected static List<View> rows(View day) {
		ListView lv = (ListView) day.findViewById(R.id.parent_lv);
		List<View> rows = new ArrayList<View>();
		// Each day group holds an inner ListView with that day's rows.
		for (int i = 0; i < lv.getCount(); i++) {
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	/** "money status" of each row of a records screen, newest first. */
	protected static List<String> records(Activity a) {
		List<String> out = new ArrayList<String>();
		for (View day : days(a)) {
			for (View row : rows(day)) {
				out.add(((TextView) row.findViewById(R.id.tv_money)).getText() + " "
						+ ((TextView) row.findViewById(R.id.recharge_status)).getText());
			}
		}
		return out;
	}

	/** Drags the records list down (dy > 0) or up by dy pixels. */
	protected static void pull(Activity a, float dy) {
		View v = a.findViewById(R.id.lv_repaymented);
		long t = SystemClock.uptimeMillis();
		// A down, two moves and an up at x 100 starting from y 300. The first move covers a
		// quarter of dy, so the list sees a short drag before the full one. A negative dy drags
		// up, which the records screens answer by loading their next page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		idle();
	}
}
