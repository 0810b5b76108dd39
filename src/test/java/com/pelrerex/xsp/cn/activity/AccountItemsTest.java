/*
 * Checks the Account tab's entries. Invite friends opens the share page, and its share button asks
 * for a login until the user is logged in; after that it opens a share panel that closes on a
 * choice. Follow us copies the account name, then either shows a not-installed toast or starts
 * WeChat's launcher. The message icon opens My Messages. My lottery shows the user's name and draw
 * counts and starts the draw pages.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Account tab's items: invite friends, follow on WeChat, my messages; and my lottery. */
public class AccountItemsTest extends UserTestBase {

	@Test
	public void inviteFriendsLoadsTheSharePageAndSharingNeedsALogin() throws Exception {
		click(accountTab(), R.id.ll_yqyl);
		Intent invite = started(NoticeWebActivity.class);
		assertEquals(Api.cgluckurl + "topic/april_share", invite.getStringExtra("url"));
		NoticeWebActivity w = open(invite);
		String page = shadowOf((WebView) w.findViewById(R.id.web_about)).getLastLoadedUrl();
		// Logged out, token_id is empty right before sign.
		assertTrue(page, page.startsWith(Api.cgluckurl + "topic/april_share?source=android&token_id=&sign="));
		click(w, R.id.linear_title_right);
		assertEquals("PRELOGIN", started(PreLoginActivity.class).getStringExtra("TAG"));

		logIn(newUser());
		NoticeWebActivity shared = open(invite);
		click(shared, R.id.linear_title_right);
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(R.id.tv_weixin).performClick();
		// Picking WeChat in the panel dismisses it.
		assertFalse(panel.isShowing());
	}

	@Test
	public void followUsCopiesTheAccountAndOpensWeChatOnlyWhenInstalled() throws Exception {
		HomeTabActivity home = accountTab();
		// With activity checks on, starting an activity no package declares fails as on a device.
		// So the first tap finds WeChat missing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(home, R.id.ll_gzwm);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_comits).performClick();
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demo_wechat_account", clip.getText().toString());
		assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
		// The missing-app branch starts nothing.
		assertNull(nextStarted());

		ShadowToast.reset();
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
		// Registering a MAIN/LAUNCHER activity under com.tencent.mm makes the package look
		// installed on the second tap.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		d.findViewById(R.id.btn_comits).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
		// The toast was reset above, so null proves the installed branch shows no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void theMessageIconOpensMyMessages() throws Exception {
		click(accountTab(), R.id.xiaoxi);
		MyIntentActivity m = open(started(MyIntentActivity.class));
		assertEquals("我的消息", text(m, R.id.tv_head_title));
	}

	@Test
	public void myLotteryShowsTheUserAndTheChancesAndOpensTheDraws() throws Exception {
		logIn("13800000003");
		HomeTabActivity home = accountTab();
		click(home, R.id.tv_offeye);
		// The account header loads from the backend, so the wait lasts until the user's name
		// arrives.
		waitFor(() -> text(home, R.id.tv_username).equals("李四"));

		MineLuckActivity luck = open(MineLuckActivity.class);
		assertEquals("我的抽奖", text(luck, R.id.tv_head_title));
		assertEquals("账户：13800000003", text(luck, R.id.account_id));
		assertEquals("李四", text(luck, R.id.account_name));
		// The draw count arrives later than the header, so it is waited for too.
		waitFor(() -> text(luck, R.id.trade_num).equals("1次"));
		assertEquals("0次", text(luck, R.id.chongyang_share_friend_num));
		click(luck, R.id.type_f);
		// type_f starts the draw page with Type "0" and type_z with Type "1".
		assertEquals("0", started(WebActivity.class).getStringExtra("Type"));
		click(luck, R.id.type_z);
		Intent draw = started(WebActivity.class);
		assertEquals("1", draw.getStringExtra("Type"));
		WebActivity web = open(draw);
		String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Pattern.quote keeps the dots and "?" of the base URL literal. A logged-in user gives a
		// non-empty token_id and a 32-character sign.
		assertTrue(page, page.matches(java.util.regex.Pattern.quote(Api.cgluckurl + "draw/app?source=android&type=1&token_id=")
				+ "[^&]+&sign=\\w{32}"));
	}
}
