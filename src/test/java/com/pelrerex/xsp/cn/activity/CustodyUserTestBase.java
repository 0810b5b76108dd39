package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Tool;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** A fresh user with a custody account and card, logged in as LoginActivity stores it; the bank page's confirm. */
public abstract class CustodyUserTestBase extends AppTestBase {

	/** Registers a new phone through the backend's endpoints, keeps its login keys and opens custody with a card. */
	protected static String newCustodyUser() throws Exception {
		String phone = "15" + String.format("%09d", new Random().nextInt(1000000000));
		post(Api.cggetMsgCode, "phone", phone, "type", "1");
		String data = Tool.getString(post(Api.cgRegister, "phone", phone, "password", "abc123", "code",
				backend.lastSms(phone)), "data");
		FileHelper fh = new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
		fh.putString("access_key", Tool.getString(data, "accessKey"));
		fh.putString("des_key", Tool.getString(data, "desKey"));
		fh.putString("access_id", Tool.getString(data, "accessId"));
		fh.putShareProf("islogin", "true");
		fh.putShareProf("phone", phone);
		String page = post(Api.lmcgregister, "name", "王五", "idCard", "110101199202023456", "bank", "北辰示范银行",
				"phone", phone);
		bankConfirm(page, "payPassword=123456");
		return phone;
	}

	/** Logs in through LoginActivity (gesture setup declined before), which loads the user's info. */
	protected static void login(String phone) throws Exception {
		new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userConfig).putString("want_gesture", "no");
		LoginActivity l = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("TAG", "MAIN"));
		assertEquals(phone, text(l, R.id.tv_phonenum));
		type(l, R.id.ed_pwd, "abc123");
		click(l, R.id.btn_login);
		final FileHelper fh = new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
		waitFor(() -> fh.getShareProf("bankStatus").length() > 0);
	}

	protected static String post(String url, String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		HashMap<String, String> p = DesignTools.design(TreeMapUtil.getMapString(m));
		HttpPostRequest r = new HttpPostRequest();
		r.requestHttp(url, AsyncTaskUtils.getkey(p), AsyncTaskUtils.getValue(p));
		return r.getWebContext();
	}

	/** A recharge order of the logged-in user, paid at the bank when confirm is set. */
	protected static void recharge(String money, boolean confirm) throws Exception {
		String page = post(Api.lmcglmRecharge, "money", money);
		if (confirm) {
			bankConfirm(page, "");
		}
	}

	/** Posts the bank page's confirm form as the user would; returns the app callback it redirects to. */
	protected static String bankConfirm(String html, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.confirmUrlIn(html)).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		c.getResponseCode();
		return c.getHeaderField("Location");
	}

	/** Confirms the page lmWebActivity shows and feeds the callback to its WebViewClient; returns the next screen. */
	protected static Intent confirmIn(Intent web) throws Exception {
		lmWebActivity w = open(web);
		WebView wv = (WebView) w.findViewById(R.id.web_view);
		String url = bankConfirm(shadowOf(wv).getLastLoadData().data, "");
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		idle();
		return nextStarted();
	}

	/** The day groups of a records screen, as its list builds them, once it has any. */
	protected static List<View> days(Activity a) throws Exception {
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_repaymented)).getRefreshableView();
		List<View> days = new ArrayList<View>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			days.add(lv.getAdapter().getView(i, null, lv));
		}
		return days;
	}

	/** The record rows of one day group. */
	protected static List<View> rows(View day) {
		ListView lv = (ListView) day.findViewById(R.id.parent_lv);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getCount(); i++) {
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	/** "money status" of each row of a records screen, newest first. */
	protected static List<String> records(Activity a) throws Exception {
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
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		idle();
	}

	protected static Intent waitStarted() throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}
}
