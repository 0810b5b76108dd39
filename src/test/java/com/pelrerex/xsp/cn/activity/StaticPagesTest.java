/*
 * Opens each information screen and checks two things: its WebView loaded a backend page whose h3
 * heading names the expected document, and the screen took its title and page from the extras it
 * was given. assertShows reads the last URL loaded into the WebView from Robolectric's shadow and
 * fetches that URL again over HTTP. The assertions therefore depend on the backend serving those
 * pages with those headings.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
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

/** The static information pages load the backend's pages. */
public class StaticPagesTest extends AppTestBase {

	@Test
	public void informationPagesShowTheBackendsText() throws Exception {
		// the account tab's 关于我们
		MoreWebActivity about = open(intent(MoreWebActivity.class).putExtra("TGA", "about")
				.putExtra("moreurl", Api.cgluckurl + "More/gotobynid?source=android&siteId=11&type=2"));
		// With TGA "about" the title is the company-profile string resource, not the extra's text.
		assertEquals(about.getString(R.string.more_companyprofile), text(about, R.id.tv_head_title));
		assertShows(about, R.id.web_view, "关于我们");
		assertShows(open(AboutActivity.class), R.id.web_about, "关于我们");
		assertShows(open(AboutCGActivity.class), R.id.web_about, "银行存管介绍");

		UserRechargeActivity agreement = open(intent(UserRechargeActivity.class).putExtra("TAG", "custodyoffunds"));
		assertEquals(agreement.getString(R.string.founds_agreement), text(agreement, R.id.tv_head_title));
		assertShows(agreement, R.id.web_agreement, "银行存管服务协议");
		// The TAG extra picks the agreement: custodyoffunds for custody, register for sign-up, and
		// no TAG for the recharge agreement.
		assertShows(open(intent(UserRechargeActivity.class).putExtra("TAG", "register")), R.id.web_agreement, "注册服务协议");
		assertShows(open(UserRechargeActivity.class), R.id.web_agreement, "充值协议");
		WebModeActivity yearEnd = open(WebModeActivity.class);
		assertShows(yearEnd, R.id.web_about, "年终奖励");
		// The intent follow returns is not used here. What is checked is that the client loaded
		// the link in this same WebView.
		WebPagesTest.follow(yearEnd, Api.cgluckurl + "guide_about.html"); // a link on the page
		assertEquals(Api.cgluckurl + "guide_about.html", shadowOf((WebView) yearEnd.findViewById(R.id.web_about)).getLastLoadedUrl());
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * The failure message is the URL, so a failed check shows which page lacked the heading.
	 */
	private static void assertShows(Activity a, int webId, String title) throws Exception {
		String url = shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
		assertTrue(url, fetch(url).contains("<h3>" + title + "</h3>"));
	}
}
