package com.pelrerex.xsp.cn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.MyTabRow;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Tool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Users of the account-tab, custody, settings and bank-card tests, and the steps these tests share. */
public abstract class BankCardTestBase extends AppTestBase {

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	protected static FileHelper fh() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A new phone registered with the backend as the sign-up screen calls it (password abc123). */
	protected static String newUser() {
		String phone = "139" + String.format("%08d", SEQ.incrementAndGet());
		call(Api.cggetMsgCode, "phone", phone, "type", "1");
		String data = Tool.getString(call(Api.cgRegister, "phone", phone, "password", "abc123", "code",
				backend.lastSms(phone)), "data");
		fh().putString("access_key", Tool.getString(data, "accessKey"));
		fh().putString("des_key", Tool.getString(data, "desKey"));
		fh().putString("access_id", Tool.getString(data, "accessId"));
		return phone;
	}

	/** A new user who opened the custody account at the bank with this card, and recharged money ("" for none). */
	protected static String custodyUser(String card, String money) throws Exception {
		String phone = newUser();
		confirm(call(Api.lmcgregister, "name", "王五", "idCard", "11010119900101" + phone.substring(7), "bank",
				"北辰示范银行", "phone", phone), "cardNo=" + card + "&payPassword=123456");
		if (money.length() > 0) {
			confirm(call(Api.lmcglmRecharge, "money", money), "");
		}
		return phone;
	}

	/**
	 * Logs in on LoginActivity, reached from the account tab with the phone the number screen
	 * stored; the user declined the gesture offer before, so the login loads the user's info.
	 */
	protected static void logIn(String phone) throws Exception {
		new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userConfig).putString("want_gesture", "no");
		fh().putShareProf("phone", phone);
		fh().putString("bankStatus", ""); // as a logout clears it when another user was logged in
		LoginActivity l = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("TAG", "ACCOUNT"));
		type(l, R.id.ed_pwd, "abc123");
		click(l, R.id.btn_login);
		waitFor(() -> fh().getShareProf("bankStatus").length() > 0);
		while (nextStarted() != null) {
			// the home screen the login opened
		}
	}

	/** Posts as the app does, signed with the stored keys; returns the reply. */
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

	/** The user confirms the custody bank's page (posts its form); returns the app callback it redirects to. */
	protected static String confirm(String html, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.confirmUrlIn(html)).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		String location = c.getHeaderField("Location");
		c.disconnect();
		return location;
	}

	/** lmWebActivity shows the bank page; the user confirms it and its WebView goes to the callback. */
	protected static void confirmInWeb(Activity web, String form) throws Exception {
		String url = confirm(web.getIntent().getStringExtra("from"), form);
		WebView wv = (WebView) web.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.shouldOverrideUrlLoading(wv, url);
		client.onPageFinished(wv, url);
		idle();
	}

	/** The next activity the app starts, waiting while requests run. */
	protected static Intent started() throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	/** Clicks and waits for the toast it leads to. */
	protected static String clickToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		return waitToast();
	}

	/** The home screen on its account tab ("我的"); logged in, once the tab has loaded the user's info. */
	protected static HomeTabActivity accountTab() throws Exception {
		final HomeTabActivity a = open(HomeTabActivity.class);
		click(a, R.id.home_tab_account);
		if (fh().getShareProf("islogin").equals("true")) {
			waitFor(() -> text(a, R.id.tv_kq).length() > 0);
		}
		while (nextStarted() != null) {
			// nothing the tab opened by itself
		}
		return a;
	}

	/** Taps the bank row, picks the bank at this position in the bank list and returns to the form. */
	protected static String pickBank(Activity form, int position) throws Exception {
		click(form, R.id.row_bank);
		Intent pick = started();
		BankListActivity b = open(pick);
		final ListView lv = (ListView) b.findViewById(R.id.lv_banklist);
		waitFor(() -> lv.getAdapter().getCount() > position);
		View item = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(item, position, position);
		shadowOf(form).receiveResult(pick, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle();
		return ((TextView) item.findViewById(R.id.tv_bank)).getText() + " "
				+ ((TextView) item.findViewById(R.id.recharge_limit)).getText();
	}

	protected static String row(Activity a, int id) {
		return ((MyTabRow) a.findViewById(id)).getContentText();
	}

	/** Taps a button of the dialog showing last. */
	protected static void inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.getWindow().findViewById(id).performClick();
		idle();
	}
}
