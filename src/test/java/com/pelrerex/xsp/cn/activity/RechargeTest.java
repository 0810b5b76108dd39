/*
 * Exercises recharge from the amount form through the bank's confirm page to the success screen
 * and the new balance. It also covers the day-grouped records list with pull-to-refresh, the
 * offline transfer pages, and the path from having no card to opening a custody account. Balances
 * and records are read through waitFor because each screen loads them after it opens. The network
 * is cut by clearing the shadow ConnectivityManager's active network, and restored with the saved
 * NetworkInfo.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Recharge, recharge records, the offline recharge pages. */
public class RechargeTest extends UserTestBase {

	@Test
	public void offlineTheLimitLineShowsTheKeptLimits() throws Exception {
		// With the backend down, the limit line comes from the kept perLimit and dayLimit values,
		// so 50000 and 200000 appear in the text.
		fh().putShareProf("perLimit", "50000");
		fh().putShareProf("dayLimit", "200000");
		backend.down = true;
		try {
			assertEquals("*单笔50000元,单日200000元.", text(open(RechargeActivity.class), R.id.text_limit));
		} finally {
			// Resetting in finally keeps a failed assertion from leaving the backend down for the
			// tests that follow.
			backend.down = false;
		}
	}

	@Test
	public void rechargeIsPaidOnlyAtTheBankThenTheBalanceRises() throws Exception {
		custodyUser("", "");
		RechargeActivity r = open(RechargeActivity.class);
		waitFor(() -> text(r, R.id.tv_balance).equals("0.00元"));
		// Limits loaded from the backend use a different wording from the kept-value line in the
		// offline test.
		assertEquals("单笔限额5万元,单日限额20万元.", text(r, R.id.text_limit));
		assertEquals(View.VISIBLE, r.findViewById(R.id.text_limit).getVisibility()); // none were kept from a login
		type(r, R.id.ed_recharge, "1500");
		click(r, R.id.btn_recharge);
		Intent web = started();
		assertEquals("recharge", web.getStringExtra("TAG"));

		// A screen opened before the bank confirms still shows 0.00, so the click alone does not
		// credit the amount.
		RechargeActivity unpaid = open(RechargeActivity.class);
		waitFor(() -> text(unpaid, R.id.tv_balance).equals("0.00元"));

		// Confirming on the bank page leads to RechargeSuccessActivity, and after that a new
		// recharge screen shows 1500.00.
		Intent result = confirmInWeb(open(web), "");
		assertEquals(RechargeSuccessActivity.class.getName(), result.getComponent().getClassName());
		RechargeSuccessActivity s = open(result);
		waitFor(() -> text(s, R.id.tv_remark).equals("充值成功"));
		assertEquals("1500.00", text(s, R.id.tv_banlance));
		click(s, R.id.btn_recharge_list);
		started(RechargeListActivity.class);

		RechargeActivity paid = open(RechargeActivity.class);
		waitFor(() -> text(paid, R.id.tv_balance).equals("1500.00元"));
	}

	@Test
	public void aLeadingPointIsRevertedAndAnEmptyAmountGetsNoBankConfirm() throws Exception {
		custodyUser("", "");
		RechargeActivity r = open(RechargeActivity.class);
		EditText amount = (EditText) r.findViewById(R.id.ed_recharge);
		amount.setText(".");
		// A lone point is cleared, and a point inserted before 15 is reverted, so in both cases
		// the field does not start with a point.
		assertEquals("", text(r, R.id.ed_recharge));
		amount.setText("15");
		amount.getText().insert(0, ".");
		assertEquals("15", text(r, R.id.ed_recharge));
		amount.setText("");
		click(r, R.id.btn_recharge);
		// An empty amount still opens the web step, but its from page carries the correct-amount
		// message and no confirm URL.
		String page = started().getStringExtra("from");
		assertTrue(page.contains("请输入正确的充值金额"));
		assertEquals(null, backend.confirmUrlIn(page));
	}

	@Test
	public void recordsAreGroupedByDayAndAPullDownReloadsThem() throws Exception {
		custodyUser("", "");
		RechargeListActivity none = open(RechargeListActivity.class);
		waitFor(() -> none.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

		recharge("800");
		RechargeListActivity list = open(RechargeListActivity.class);
		waitFor(() -> records(list).size() == 1);
		assertEquals(View.GONE, list.findViewById(R.id.view_empty).getVisibility());
		View day = days(list).get(0);
		Date now = new Date();
		// The day header shows today's day of month and month number, because the 800 recharge was
		// just made; the row time must have the shape hh:mm:ss.
		assertEquals(new SimpleDateFormat("dd").format(now), ((TextView) day.findViewById(R.id.text_date)).getText());
		assertEquals(new SimpleDateFormat("MM").format(now) + "月", ((TextView) day.findViewById(R.id.text_month)).getText());
		View row = rows(day).get(0);
		assertTrue(((TextView) row.findViewById(R.id.tv_data)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("快捷充值", ((TextView) row.findViewById(R.id.tv_qudao)).getText());
		assertEquals(Arrays.asList("800.00 充值成功"), records(list));

		// This call adds a record that is never confirmed at the bank, so it shows as in progress
		// once the list reloads.
		call(Api.lmcglmRecharge, "money", "200"); // left unpaid at the bank
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clearing the toast log first means waitToast reports the toast from this pull and not an
		// earlier one.
		ShadowToast.reset();
		pull(list, 400);
		assertEquals(list.getString(R.string.network_unconnected), waitToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		pull(list, 400);
		// After the reload the newer 200.00 record is listed before the 800.00 one.
		waitFor(() -> records(list).equals(Arrays.asList("200.00 处理中", "800.00 充值成功")));
	}

	@Test
	public void offlinePagesShowTheCardAndOpenTheTransferPages() throws Exception {
		logIn(custodyUser("", ""));
		RechargeTypeActivity t = open(RechargeTypeActivity.class);
		assertEquals("王五", text(t, R.id.username));
		// The card number is 6222 followed by twelve digits, sixteen in all.
		assertTrue(text(t, R.id.banknum).matches("6222\\d{12}"));
		click(t, R.id.row_quicky);
		started(RechargeActivity.class);
		click(t, R.id.row_zhifubao);
		assertTrue(loadedUrl(open(nextStarted())).contains("Custody/aliPay"));
		click(t, R.id.row_bank);
		RechargeWebViewActivity bank = open(nextStarted());
		assertTrue(loadedUrl(bank).contains("Custody/bankTransfer"));
		WebView wv = (WebView) bank.findViewById(R.id.setpasswordWeb);
		// Both callbacks receive the app-scheme URL, yet exactly one InvestedProjectActivity start
		// follows and nothing comes after it.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "xspcf://xspcf?action=10");
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "xspcf://xspcf?action=10", null);
		started(InvestedProjectActivity.class);
		assertEquals(null, nextStarted());

		DirectRechargeActivity d = open(DirectRechargeActivity.class);
		assertEquals("北辰示范银行", text(d, R.id.tv_bank));
		// substring(12) of the sixteen-digit number is its last four digits, shown after three
		// masked groups.
		assertEquals("**** **** ****  " + text(t, R.id.banknum).substring(12), text(d, R.id.tv_cardnum));
		assertEquals("·单笔限额 50000.00", text(d, R.id.tv_onereg));

		RechargeActivity r = open(RechargeActivity.class);
		Spanned agreement = (Spanned) ((TextView) r.findViewById(R.id.tv_agreement)).getText();
		// The agreement link is followed by calling the first ClickableSpan's onClick directly
		// with the text view.
		agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(r.findViewById(R.id.tv_agreement));
		UserRechargeActivity u = open(nextStarted());
		assertTrue(shadowOf((WebView) u.findViewById(R.id.web_agreement)).getLastLoadedUrl().endsWith("More/recharge_protocol?source=android"));
	}

	@Test
	public void quickRechargeWithoutACardLeadsToTheCustodyAccount() throws Exception {
		// No custody user is set up here, so the quick row shows a dialog; its button opens
		// CustodyOfFundsActivity and dismisses the dialog.
		RechargeTypeActivity t = open(RechargeTypeActivity.class);
		click(t, R.id.row_quicky);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_invest).performClick();
		started(CustodyOfFundsActivity.class);
		assertFalse(dialog.isShowing());
	}

	private static String loadedUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.setpasswordWeb)).getLastLoadedUrl();
	}
}
