/*
 * Drives the account tab of HomeTabActivity through the UserTestBase helpers in four states:
 * logged out, logged in with a funded custody account, a new user without custody, and a user
 * setting a risk level. Each test logs in first (or not), opens the tab with accountTab(), clicks
 * views by id, and then checks either the text shown or the Intent that the click started. After
 * every logIn or server-side change the tab is opened again rather than reused, so it is built for
 * the current user.
 */
package com.pelrerex.xsp.cn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.AboutCGActivity;
import com.pelrerex.xsp.cn.activity.AccountWebView;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.CustodyOfFundsActivity;
import com.pelrerex.xsp.cn.activity.DirectRechargeActivity;
import com.pelrerex.xsp.cn.activity.InvestedProjectActivity;
import com.pelrerex.xsp.cn.activity.LoginActivity;
import com.pelrerex.xsp.cn.activity.MineBonusActivity;
import com.pelrerex.xsp.cn.activity.MoreWebActivity;
import com.pelrerex.xsp.cn.activity.MyIntentActivity;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;
import com.pelrerex.xsp.cn.activity.PreLoginActivity;
import com.pelrerex.xsp.cn.activity.RechargeActivity;
import com.pelrerex.xsp.cn.activity.SettingActivity;
import com.pelrerex.xsp.cn.activity.UserTestBase;
import com.pelrerex.xsp.cn.activity.WithdrawCashActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** The account tab ("我的"), logged out and logged in, with its gates; the risk evaluation it opens. */
public class AccountTabTest extends UserTestBase {

	@Test
	public void loggedOutTheTabIsCoveredAndLeadsToSignIn() throws Exception {
		HomeTabActivity a = accountTab();
		// Logged out, the account_pop cover is visible and the money rows beneath it are not
		// clickable, so only the cover's sign and register buttons lead anywhere.
		assertEquals(View.VISIBLE, a.findViewById(R.id.account_pop).getVisibility());
		assertFalse(a.findViewById(R.id.rechage_button).isClickable());
		assertFalse(a.findViewById(R.id.user_yhkb).isClickable());
		click(a, R.id.sign_button);
		started(PreLoginActivity.class);
		// the number screen keeps a known number: both buttons then go straight to the password
		PreLoginActivity p = open(PreLoginActivity.class);
		type(p, R.id.ed_phonenum, "13800000028");
		click(p, R.id.btn_next_step);
		started();
		// The cover's register button also lands on LoginActivity, not on a sign-up screen, and
		// marks its intent with TAG ACCOUNT.
		click(a, R.id.register_button);
		Intent login = started(LoginActivity.class);
		assertEquals("ACCOUNT", login.getStringExtra("TAG"));
	}

	@Test
	public void loggedInTheTabShowsTheAccountAndOpensItsScreens() throws Exception {
		logIn(custodyUser("6222020200005566", "1000"));
		HomeTabActivity a = accountTab();
		assertEquals(View.GONE, a.findViewById(R.id.account_pop).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_opencustody).getVisibility());
		// Amounts and the user name start masked, and each click on tv_offeye toggles them. The
		// first click shows the real values: the 1000 the custody user was made with reads as
		// 1000.00 for total and balance, with 0.00 interest. The second click masks them again.
		assertEquals("****", text(a, R.id.tv_totalmoney));
		assertEquals("***", text(a, R.id.tv_balancemoney));
		assertEquals("***", text(a, R.id.tv_username));
		click(a, R.id.tv_offeye);
		assertEquals("1000.00", text(a, R.id.tv_totalmoney));
		assertEquals("0.00", text(a, R.id.tv_total_interest));
		assertEquals("1000.00", text(a, R.id.tv_balancemoney));
		assertEquals("王五", text(a, R.id.tv_username));
		// These counters show a number with its label appended: 1 then 可用, 0 then 在投.
		assertEquals("1可用", text(a, R.id.tv_kq));
		assertEquals("0在投", text(a, R.id.tv_zt));
		click(a, R.id.tv_offeye);
		assertEquals("****", text(a, R.id.tv_total_interest));

		// rows and screens are parallel arrays: the row at index i must start the screen at the
		// same index, so both must keep the same length and order. setting and user_zjjl both open
		// SettingActivity, and the two account_uses rows both open AccountWebView.
		int[] rows = { R.id.rechage_button, R.id.cash_button, R.id.user_yhkb, R.id.user_inverst, R.id.user_cards,
				R.id.setting, R.id.user_zjjl, R.id.ll_gywm, R.id.ll_yqyl, R.id.xiaoxi, R.id.account_uses_money, R.id.account_uses_shou };
		Class<?>[] screens = { RechargeActivity.class, WithdrawCashActivity.class, DirectRechargeActivity.class,
				InvestedProjectActivity.class, MineBonusActivity.class, SettingActivity.class, SettingActivity.class,
				MoreWebActivity.class, NoticeWebActivity.class, MyIntentActivity.class, AccountWebView.class, AccountWebView.class };
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			// started() returns the Intent, whose component carries the target class name that is
			// compared here.
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		click(a, R.id.account_uses_shou);
		Intent web = started();
		// The title travels under the extra key TGA, and the page address is built on
		// Api.cgluckurl, so this check follows any change to that base.
		assertEquals("累计收益", web.getStringExtra("TGA"));
		assertEquals(Api.cgluckurl + "account/total_interest", web.getStringExtra("url"));
	}

	@Test
	public void moneyRowsAskToOpenTheCustodyAccountThenToBindACard() throws Exception {
		logIn(newUser());
		HomeTabActivity a = accountTab();
		// A new user has no custody account, so ll_opencustody is shown and each of these four
		// rows first opens a dialog whose btn_invest leads to CustodyOfFundsActivity.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_opencustody).getVisibility());
		for (int id : new int[] { R.id.rechage_button, R.id.cash_button, R.id.user_yhkb, R.id.ll_opencustody }) {
			click(a, id);
			inDialog(R.id.btn_invest);
			started(CustodyOfFundsActivity.class);
		}
		// The same dialog's text_infomation view leads elsewhere, to AboutCGActivity.
		click(a, R.id.rechage_button);
		inDialog(R.id.text_infomation);
		started(AboutCGActivity.class);
		click(a, R.id.account_uses_money);
		inDialog(R.id.btn_invest);
		// account_uses_money still passes through the dialog but tags its intent bank, while
		// account_uses_shou starts its screen at once, with no dialog, tagged APPENDBANK.
		assertEquals("bank", started().getStringExtra("TAG"));
		click(a, R.id.account_uses_shou);
		assertEquals("APPENDBANK", started().getStringExtra("TAG"));

		// custody opened, card unbound since
		String phone = custodyUser("6222020200006677", "");
		// custodyUser returns the phone that logIn takes. The unbind call is made before logging
		// in again, so the reopened tab sees custody open but no card. Recharge and cash then ask
		// for a card with TAG bank.
		call(Api.cgunBindBankCard);
		logIn(phone);
		a = accountTab();
		for (int id : new int[] { R.id.rechage_button, R.id.cash_button }) {
			click(a, id);
			inDialog(R.id.btn_invest);
			Intent bind = started(CustodyOfFundsActivity.class);
			assertEquals("bank", bind.getStringExtra("TAG"));
		}
	}

	@Test
	public void riskEvaluationOpensTheSignedPageAndTheTabShowsTheResult() throws Exception {
		logIn(newUser());
		HomeTabActivity a = accountTab();
		assertEquals("去测试", text(a, R.id.tv_rask));
		click(a, R.id.ll_fxcp);
		Intent risk = started();
		assertEquals("风险测评", risk.getStringExtra("TGA"));
		AccountWebView w = open(risk);
		assertEquals("风险测评", text(w, R.id.tv_head_title));
		// The shadow WebView reports the last address passed to loadUrl. Only the fixed prefix is
		// checked, not the token_id value after it.
		String url = shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Api.cgluckurl + "account/risk_evaluation?source=android&token_id="));
		// the user picks a level and posts the page's form: the tab shows it, and the loan's risk gate
		// (去测评) lets the user on to the next one, the custody account's
		bankConfirm(fetch(url), "level=" + URLEncoder.encode("进取型", "UTF-8"));
		assertEquals("进取型", text(accountTab(), R.id.tv_rask));
		// The detail screen is opened from an intent with ID 102, not through the tab, to reach
		// the loan's invest gate after the level is set.
		ArticleDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("ID", "102"));
		click(detail, R.id.btn_invest);
		assertEquals("立即开通", dialogText(R.id.btn_invest));
	}
}
