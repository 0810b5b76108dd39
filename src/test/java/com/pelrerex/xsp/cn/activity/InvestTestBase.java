package com.pelrerex.xsp.cn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Investors prepared through the backend's own endpoints, signed in as LoginActivity stores it; the bank page's confirm. */
public abstract class InvestTestBase extends AppTestBase {

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	protected static FileHelper fh() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
	}

	/** Posts as the app does (signed with the stored keys) and returns the reply body. */
	protected static String call(String api, String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		HashMap<String, String> p = DesignTools.design(TreeMapUtil.getMapString(m));
		HttpPostRequest r = new HttpPostRequest();
		r.requestHttp(api, AsyncTaskUtils.getkey(p), AsyncTaskUtils.getValue(p));
		return r.getWebContext();
	}

	/** Stores a login reply's keys as LoginActivity does. */
	private static void keep(String reply, String phone) {
		String data = Tool.getString(Tool.getJsonObject(reply), "data");
		fh().putString("access_key", Tool.getString(data, "accessKey"));
		fh().putString("des_key", Tool.getString(data, "desKey"));
		fh().putString("access_id", Tool.getString(data, "accessId"));
		fh().putString("isdialog", "1");
		fh().putShareProf("islogin", "true");
		fh().putShareProf("phone", phone);
	}

	protected static void signIn(String phone, String password) {
		keep(call(Api.cgLogin, "phone", phone, "password", password), phone);
	}

	/** A new user, registered with the SMS code and signed in: custody account not opened. */
	protected static String newUser() {
		String phone = "136" + String.format("%08d", SEQ.incrementAndGet() % 100000000);
		call(Api.cggetMsgCode, "phone", phone, "type", "1");
		keep(call(Api.cgRegister, "phone", phone, "password", "abc123", "code", backend.lastSms(phone)), phone);
		return phone;
	}

	/** Opens the custody account with a card of the first bank and the pay password 123456. */
	protected static void openCustody(String phone) throws Exception {
		confirm(call(Api.lmcgregister, "name", "王五", "idCard", "11010119900101" + phone.substring(7), "bank", "北辰示范银行",
				"phone", phone), "payPassword=123456");
	}

	protected static void recharge(String money) throws Exception {
		confirm(call(Api.lmcglmRecharge, "money", money), "");
	}

	/** A signed-in user with custody account, card, pay password and this balance. */
	protected static String investor(String balance) throws Exception {
		String phone = newUser();
		openCustody(phone);
		recharge(balance);
		return phone;
	}

	/** The user confirms the custody bank's page: posts its form; returns the app callback URL it redirects to. */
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

	/** lmWebActivity shows the bank page; the user confirms it and the WebView reaches the callback URL. */
	protected static void confirmInWeb(Activity web) throws Exception {
		String url = confirm(web.getIntent().getStringExtra("from"), "");
		WebView wv = (WebView) web.findViewById(R.id.web_view);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		idle();
	}

	/** The next started activity, waiting for it while requests run. */
	protected static Intent started() throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	/** Robolectric's TabHost tells the listener even when the tab does not change; a device's does not. */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowTabHost {
		@Implementation
		@Override
		protected void setCurrentTabByTag(String tag) {
			if (!tag.equals(getCurrentTabTag())) {
				super.setCurrentTabByTag(tag);
			}
		}
	}

	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id)).getText().toString();
	}

	protected static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.getWindow().findViewById(id);
		v.performClick();
		idle();
	}
}
