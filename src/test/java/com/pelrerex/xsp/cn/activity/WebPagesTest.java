/*
 * Checks how the app's web screens turn links on backend pages into its own screens. Each test
 * opens a web screen with the extras its caller uses and reads the loaded URL from the WebView's
 * Robolectric shadow. It then passes URLs to follow, which calls the page's WebViewClient as a tap
 * would and returns the intent that was started. Some links stay in the page, some start a screen
 * and keep the page, and some start a screen and finish it; the tests pin down which is which.
 * ShareTest and StaticPagesTest reuse follow.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web pages whose links the app turns into its own screens. */
public class WebPagesTest extends AppTestBase {

	@Test
	public void accountWebViewLinksOpenTheAppsScreens() throws Exception {
		// the home tab's 新手指引 icon
		AccountWebView a = open(new Intent(RuntimeEnvironment.getApplication(), AccountWebView.class)
				.putExtra("TGA", "新手指引").putExtra("url", Api.cgluckurl + "guide_help.html"));
		assertEquals("新手指引", text(a, R.id.tv_head_title));
		String page = fetch(loaded(a));
		assertTrue(page.contains("注册并开通银行存管账户"));
		String about = Api.cgluckurl + "guide_about.html";
		follow(a, about);
		// An ordinary page link loads in the same WebView and starts no screen.
		assertEquals(about, loaded(a));
		assertNull(nextStarted());
		// The account links start recharge and withdraw and keep the guide page open. The
		// product-list link, taken from the page's own HTML, finishes the page.
		assertStarted(RechargeActivity.class, follow(a, Api.cgluckurl + "account?action=6"));
		assertStarted(WithdrawCashActivity.class, follow(a, Api.cgluckurl + "account?action=7"));
		assertFalse(a.isFinishing());
		assertStarted(InvestActivity.class, follow(a, link(page, "goToProductList")));
		assertTrue(a.isFinishing());
	}

	@Test
	public void noticeAndCampaignPageLinksOpenTheAppsScreens() throws Exception {
		// the home banner's wheel
		NoticeWebActivity n = open(new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class)
				.putExtra("url", Api.cgluckurl + "draw/wheel").putExtra("Type", "5").putExtra("shareTitle", "幸运大转盘"));
		assertTrue(loaded(n).startsWith(Api.cgluckurl + "draw/wheel"));
		Intent detail = follow(n, Api.cgluckurl + "goToProductDetail?borrowId=102");
		assertStarted(ArticleDetailActivity.class, detail);
		// borrowId=102 in the link becomes the detail screen's ID extra "102", with TAG "MAIN".
		assertEquals("102", detail.getStringExtra("ID"));
		assertEquals("MAIN", detail.getStringExtra("TAG"));
		assertTrue(n.isFinishing());

		n = open(new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class)
				.putExtra("url", Api.cgluckurl + "topic/intro_bank_custody"));
		Intent login = follow(n, Api.cgluckurl + "goToLogin");
		assertStarted(PreLoginActivity.class, login);
		assertEquals("PRELOGIN", login.getStringExtra("TAG"));

		// the discover tab's invite campaign: sharing needs a login
		ActWebActivity c = open(new Intent(RuntimeEnvironment.getApplication(), ActWebActivity.class)
				.putExtra("moreurl", Api.cgluckurl + "topic/april_share").putExtra("TGA", "邀请好友"));
		// The share link is read from the campaign page's HTML, so the test follows the address
		// the backend page really uses. Logged out, it leads to pre-login and finishes the
		// campaign screen.
		Intent share = follow(c, link(fetch(loaded(c)), "goToShare"));
		assertStarted(PreLoginActivity.class, share);
		assertEquals("PRELOGIN", share.getStringExtra("TAG"));
		assertTrue(c.isFinishing());
	}

	@Test
	public void noticePageOpenedWithoutAnAddress() throws Exception {
		// Without a url extra the notice screen loads Api.api_about. With only Type "5" it loads
		// the wheel page.
		assertEquals(Api.api_about, loaded(open(NoticeWebActivity.class)));
		NoticeWebActivity wheel = open(new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class).putExtra("Type", "5"));
		assertTrue(loaded(wheel).startsWith(Api.cgluckurl + "draw/wheel"));
	}

	private static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	private static WebView web(Activity a) {
		WebView w = (WebView) a.findViewById(R.id.web_view);
		// Screens name their WebView either web_view or web_about, and web_view is tried first.
		return w != null ? w : (WebView) a.findViewById(R.id.web_about);
	}

	/** Hands a link the user tapped to the page's WebViewClient, as the WebView does; returns the screen started. */
	static Intent follow(Activity a, String url) {
		WebView w = web(a);
		// The true result shows the client took the link instead of leaving it to the WebView.
		// idle runs what the handling posted, so the started intent is recorded.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
		idle();
		return nextStarted();
	}

	private static String link(String html, String part) {
		// Returns the first href whose value contains part, e.g. href="/x/goToShare?a=1" gives
		// /x/goToShare?a=1. part is used as a regular expression, so "." or "?" in it are not
		// taken literally.
		Matcher m = Pattern.compile("href=\"([^\"]*" + part + "[^\"]*)\"").matcher(html);
		assertTrue(m.find());
		return m.group(1);
	}

	private static void assertStarted(Class<?> cls, Intent started) {
		// Compares class names, so a wrong screen shows both names in the failure.
		assertEquals(cls.getName(), started.getComponent().getClassName());
	}
}
