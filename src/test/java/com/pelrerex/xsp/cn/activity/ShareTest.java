/*
 * Checks the share button on a campaign web page. When logged out it starts the pre-login screen.
 * When logged in it shows a popup of share platforms, and the popup closes once a platform is
 * picked. A goToShare link on a page opens the same popup. Logging in comes from UserTestBase, and
 * links are handed to the page's WebViewClient through WebPagesTest.follow.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sharing a page through the share popup. */
public class ShareTest extends UserTestBase {

	@Test
	public void sharingNeedsALoginThenOffersThePlatforms() throws Exception {
		// the home banner's wheel, which carries share fields
		NoticeWebActivity a = open(wheel());
		// Nobody is logged in yet, so the title's right button starts the pre-login screen tagged
		// PRELOGIN instead of showing the popup.
		click(a, R.id.linear_title_right);
		Intent login = started(PreLoginActivity.class);
		assertEquals("PRELOGIN", login.getStringExtra("TAG"));

		logIn(newUser());
		// A new screen is opened after the login rather than reusing the first one, so this click
		// is handled while a user is logged in.
		a = open(wheel());
		click(a, R.id.linear_title_right);
		// Robolectric records each PopupWindow shown, so the latest one is the share popup this
		// click opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_weixin).performClick();
		idle();
		// the share stand-in shares nothing; the popup closes and the page stays
		assertFalse(popup.isShowing());
		assertNull(nextStarted());
		assertFalse(a.isFinishing());

		// a page's share link opens the same popup
		ActWebActivity c = open(new Intent(RuntimeEnvironment.getApplication(), ActWebActivity.class)
				.putExtra("moreurl", Api.cgluckurl + "topic/april_share").putExtra("TGA", "邀请好友"));
		// follow returns the next started intent, and null proves that a logged-in share link
		// shows the popup instead of starting a screen.
		assertNull(WebPagesTest.follow(c, Api.cgluckurl + "goToShare"));
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.iv_close).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * The wheel intent carries the share title, text and link that the popup's share uses, with
	 * Type "5" as given.
	 */
	private static Intent wheel() {
		return new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class)
				.putExtra("url", Api.cgluckurl + "draw/wheel").putExtra("Type", "5")
				.putExtra("shareTitle", "幸运大转盘").putExtra("shareContent", "出借、分享都能抽奖，100%中奖")
				.putExtra("shareUrl", Api.cgluckurl + "topic/april_share?");
	}
}
