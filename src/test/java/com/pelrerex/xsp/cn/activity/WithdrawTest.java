/*
 * Covers the withdraw flow against the backend with custody users from UserTestBase. It checks the
 * form's balance, fee and free-withdrawal count, filing through confirmInWeb, and the success
 * screen. It reads recharge and withdrawal records with records, days and rows, cancels a pending
 * withdrawal, and checks that a records page whose load failed is fetched on the next pull-up. It
 * also covers the older pay-password confirm screen, the withdrawal adapter's cancel callback and
 * the invest-for-pay callbacks. Each filing really happens on the backend, so balances and counts
 * change between steps, and later screens are reopened and waited on.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.adapter.CashChildAapter;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/** Withdraw, withdrawal records and cancelling, the older withdraw confirm, the invest-for-pay page. */
public class WithdrawTest extends UserTestBase {

	@Test
	public void withdrawalIsFiledAtTheBankAndItsResultShown() throws Exception {
		custodyUser("", "1000");
		WithdrawCashActivity w = open(WithdrawCashActivity.class);
		waitFor(() -> text(w, R.id.tv_banlance).equals("1000.00元"));
		assertEquals("0.00元", text(w, R.id.tv_cashfee));
		// A new custody user starts with three free withdrawals and no fee.
		assertEquals("剩余免费提现次数3次", text(w, R.id.tv_times));
		click(w, R.id.all_cash);
		assertEquals("1000.00元", text(w, R.id.tv_sj_money));
		type(w, R.id.ed_money, "300");
		click(w, R.id.btn_apply);
		// Applying opens the bank web screen tagged withdrawcash. The money leaves the balance
		// only once that page is confirmed.
		Intent web = started();
		assertEquals("withdrawcash", web.getStringExtra("TAG"));

		CashSuccessActivity s = open(confirmInWeb(open(web), ""));
		waitFor(() -> text(s, R.id.tv_remark).equals("提现申请已提交，等待审核"));
		assertEquals("300.00", text(s, R.id.tv_banlance));
		// The arrival date expected is tomorrow: now plus 86,400,000 ms, formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)),
				text(s, R.id.lose_infomation));
		click(s, R.id.btn_apply);
		started(AccountCashListAcitivity.class);

		WithdrawCashActivity after = open(WithdrawCashActivity.class);
		// 1000 − 300 = 700, and one free withdrawal is used, so 3 becomes 2.
		waitFor(() -> text(after, R.id.tv_banlance).equals("700.00元"));
		assertEquals("剩余免费提现次数2次", text(after, R.id.tv_times));
		click(after, R.id.linear_title_right);
		started(AccountCashListAcitivity.class);
		assertTrue(after.isFinishing());
	}

	@Test
	public void theFeeIsTakenOnceTheFreeWithdrawalsAreUsed() throws Exception {
		custodyUser("", "100");
		for (int i = 0; i < 3; i++) {
			// Three withdrawals of 10, filed directly at the backend, use up the free ones and
			// leave 70 of the 100.
			bankConfirm(call(Api.lmcglmCash, "amount", "10"), "");
		}
		WithdrawCashActivity w = open(WithdrawCashActivity.class);
		waitFor(() -> text(w, R.id.tv_cashfee).equals("2.00元"));
		assertEquals("剩余免费提现次数0次", text(w, R.id.tv_times));
		type(w, R.id.ed_money, "12.5");
		// The amount received is the entered amount minus the 2.00 fee: 12.5 − 2 = 10.50.
		assertEquals("10.50元", text(w, R.id.tv_sj_money));
		type(w, R.id.ed_money, "2");
		// 2 − 2 leaves nothing, shown as 0元, so applying is refused with a toast and starts no
		// screen.
		assertEquals("0元", text(w, R.id.tv_sj_money));
		assertEquals("实际到账金额应大于零,方可提现!", clickToast(w, R.id.btn_apply));
		assertEquals(null, nextStarted());
	}

	/** Two recharges and two withdrawals in the records as the backend computed them; a refused amount; a cancel. */
	@Test
	public void recordsShowRechargesAndWithdrawalsAndAPendingOneCancels() throws Exception {
		custodyUser("", "");
		RechargeActivity r = open(RechargeActivity.class);
		type(r, R.id.ed_recharge, "2000");
		click(r, R.id.btn_recharge);
		// Only the 2000 recharge is confirmed at the bank. The 300 one stops at the bank screen,
		// so it stays in processing.
		confirmInWeb(open(started()), "");
		type(r, R.id.ed_recharge, "300");
		click(r, R.id.btn_recharge);
		started();

		WithdrawCashActivity w = withdrawScreen();
		// 2000.01 is one cent over the 2000 balance.
		type(w, R.id.ed_money, "2000.01");
		assertEquals("提现金额大于可用余额，请修改!", clickToast(w, R.id.btn_apply));
		withdraw("500");
		withdraw("100");

		RechargeListActivity recharges = open(RechargeListActivity.class);
		// Newest first: the unconfirmed 300 recharge, then the paid 2000.
		waitFor(() -> records(recharges).equals(Arrays.asList("300.00 处理中", "2000.00 充值成功")));
		AccountCashListAcitivity cash = open(AccountCashListAcitivity.class);
		waitFor(() -> records(cash).equals(Arrays.asList("100.00 待审核", "500.00 待审核")));
		// The newest row of the newest day is the 100 withdrawal.
		View pending = rows(days(cash).get(0)).get(0);
		pending.findViewById(R.id.tv_canle).performClick();
		waitFor(() -> records(cash).equals(Arrays.asList("100.00 已取消", "500.00 待审核")));
		// The cancelled row loses its cancel link, while the still-pending 500 keeps it.
		assertEquals(View.GONE, rows(days(cash).get(0)).get(0).findViewById(R.id.tv_canle).getVisibility());
		assertEquals(View.VISIBLE, rows(days(cash).get(0)).get(1).findViewById(R.id.tv_canle).getVisibility());

		WithdrawCashActivity after = withdrawScreen();
		// 2000 − 500 = 1500: the cancelled 100 is back in the balance. Only the 500 counts against
		// the free withdrawals, so 3 becomes 2.
		assertEquals("1500.00元", text(after, R.id.tv_banlance));
		assertEquals("剩余免费提现次数2次", text(after, R.id.tv_times));
	}

	@Test
	public void aRecordsPageThatFailedLoadsOnTheNextPullUp() throws Exception {
		custodyUser("", "500");
		// Eleven of each kind gives more than the 10 records the first page shows.
		for (int i = 0; i < 11; i++) {
			call(Api.lmcglmRecharge, "money", "200"); // left unpaid at the bank
			bankConfirm(call(Api.lmcglmCash, "amount", "10"), "");
		}
		for (Class<? extends Activity> c : Arrays.asList(RechargeListActivity.class, AccountCashListAcitivity.class)) {
			Activity list = open(c);
			waitFor(() -> records(list).size() == 10);
			ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_repaymented)).getRefreshableView();
			for (int i = 0; i < 10; i++) {
				// Half a list height ten times reaches the end of the first page, so a pull-up
				// asks for the next one.
				lv.scrollListBy(lv.getHeight() / 2); // on to the end of the first page
			}
			// With the backend down the first pull-up fails. The finally brings the backend back
			// even if the pull throws, and the second pull-up must then load the page the failed
			// one missed.
			backend.down = true;
			try {
				pull(list, -400);
				settle();
			} finally {
				backend.down = false;
			}
			pull(list, -400);
			waitFor(() -> records(list).size() > 10);
		}
	}

	@Test
	public void olderWithdrawConfirmAsksForThePayPassword() throws Exception {
		custodyUser("", "500");
		WithdrawCashCommitActivity c = open(new Intent(RuntimeEnvironment.getApplication(), WithdrawCashCommitActivity.class)
				.putExtra("data", "{\"bank_info\":{\"bank_name\":\"北辰示范银行\",\"account\":\"6222000011112222\","
						+ "\"bank_card_id\":\"1\",\"branch\":\"朝阳支行\"},\"bank_card_limit\":{\"cash_total\":\"500.00\"}}")
				.putExtra("withdraw_money", "200"));
		// The screen loads the free-withdrawal count itself: 3 for a new custody user.
		waitFor(() -> text(c, R.id.tv_times).equals("3"));
		assertEquals("0.00元", text(c, R.id.tv_cashfee));
		assertEquals("200元", text(c, R.id.tv_money));
		// An empty pay password is refused with the hint toast and a wrong one with an error
		// toast. 123456, the pay password custodyUser set, succeeds.
		assertEquals(c.getString(R.string.hint_paypassword), clickToast(c, R.id.btn_apply));
		type(c, R.id.ed_paypassword, "111111");
		assertEquals("交易密码错误", clickToast(c, R.id.btn_apply));
		type(c, R.id.ed_paypassword, "123456");
		assertEquals(c.getString(R.string.apply_cash_success), clickToast(c, R.id.btn_apply));
		started(AccountCashListAcitivity.class);
		// without the bank's details
		WithdrawCashCommitActivity bare = open(new Intent(RuntimeEnvironment.getApplication(), WithdrawCashCommitActivity.class)
				.putExtra("data", "{\"bank_card_limit\":{\"cash_total\":\"300.00\"}}").putExtra("withdraw_money", "100"));
		// With only the card limit in data, the password check still runs.
		type(bare, R.id.ed_paypassword, "111111");
		assertEquals("交易密码错误", clickToast(bare, R.id.btn_apply));
	}

	@Test
	public void theWithdrawalAdapterReportsItsCancel() throws Exception {
		custodyUser("", "100");
		HashMap<String, String> row = new HashMap<String, String>();
		// The filing's callback carries cashId=…, and the text after it is the withdrawal's id, so
		// the adapter row points at a real withdrawal: "…cashId=42" gives "42".
		row.put("id", bankConfirm(call(Api.lmcglmCash, "amount", "10"), "").split("cashId=")[1]);
		row.put("createTime", "0");
		CashChildAapter adapter = new CashChildAapter(RuntimeEnvironment.getApplication());
		adapter.addAll(new ArrayList<HashMap<String, String>>(Arrays.asList(row)));
		// A one-element array lets the lambda record the position it got; -1 means it was never
		// called.
		final int[] deleted = { -1 };
		adapter.setOnItemDeleteClickListener(i -> deleted[0] = i);
		View cancel = adapter.getView(0, null, null).findViewById(R.id.tv_canle);
		cancel.performClick();
		settle();
		// The listener got position 0 once the cancel went through. A second tap on the same row
		// is refused, since the withdrawal is no longer pending.
		assertEquals(0, deleted[0]);
		assertEquals("该提现已处理，不能取消", clickToast(cancel));
	}

	@Test
	public void investForPayPageRoutesItsCallbacks() throws Exception {
		InvestForPayActivity p = open(new Intent(RuntimeEnvironment.getApplication(), InvestForPayActivity.class)
				.putExtra("url", Api.cgluckurl + "Custody/protocol").putExtra("urldata", ""));
		WebView wv = (WebView) p.findViewById(R.id.setpasswordWeb);
		// Callback links here use the xspcf scheme. action=15 opens the withdrawal records,
		// action=11 opens pay-password setup, and action=13, seen at page start, opens the
		// invested list tagged invest.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "xspcf://xspcf?action=15");
		started(AccountCashListAcitivity.class);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "xspcf://xspcf?action=11");
		started(SettingPaypwdActivity.class);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "xspcf://xspcf?action=13", null);
		Intent invested = started(InvestedProjectActivity.class);
		assertEquals("invest", invested.getStringExtra("TAG"));
	}

	/** The withdraw screen once it has loaded the user's account. */
	private static WithdrawCashActivity withdrawScreen() throws Exception {
		// Waits for the free-withdrawal label, which fills in once the account has loaded, so
		// later checks read loaded values.
		WithdrawCashActivity w = open(WithdrawCashActivity.class);
		waitFor(() -> text(w, R.id.tv_times).startsWith("剩余"));
		return w;
	}

	private static void withdraw(String amount) throws Exception {
		WithdrawCashActivity w = withdrawScreen();
		type(w, R.id.ed_money, amount);
		click(w, R.id.btn_apply);
		// Each withdrawal is confirmed at the bank with an empty form, so it is filed and left
		// pending review.
		confirmInWeb(open(started()), "");
	}
}
