/*
 * Drives the invest flow end to end against the test backend, from a loan's detail through the
 * commit screen, the confirm dialog and the bank web page to the result screen. The tests then
 * check the figures each screen shows. invest chains these screens and hands each launched intent
 * to the next open. commitScreen and detail are package-visible so LoanAgreementTest can reach the
 * same screens. Each test first sets up its user with custodyUser or signIn, and every later
 * balance and pay-dialog figure follows from the balance given there.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Invest an amount (with or without a coupon), the result, and the amount rules. */
public class InvestTest extends UserTestBase {

	/** From the loan's detail through the commit screen and the bank page to the result. */
	private static InvestCallbackActivity invest(String borrowId, String amount, boolean coupon) throws Exception {
		// The amount must be typed before a coupon is picked, because the picker refuses a red
		// packet whose minimum is above the amount.
		InvestACommitActivity commit = commitScreen(borrowId);
		type(commit, R.id.ed_money, amount);
		if (coupon) {
			// The cash-back line that follows confirms the commit screen received the coupon from
			// row 0 of the unused tab.
			pickCoupon(commit, 0);
			assertEquals("使用后返现10.00元至账户余额", text(commit, R.id.sj_pay));
		}
		// Without the agreement ticked, apply only toasts and no dialog opens, so inDialog would
		// find no pay button.
		click(commit, R.id.ck_agreement);
		click(commit, R.id.btn_apply);
		inDialog(R.id.btn_invest);
		Intent web = started(lmWebActivity.class);
		assertEquals("invest", web.getStringExtra("TAG"));
		// confirmInWeb completes the bank page and returns the intent it starts, which must name
		// the callback screen.
		Intent result = confirmInWeb(open(web), "");
		assertEquals(InvestCallbackActivity.class.getName(), result.getComponent().getClassName());
		InvestCallbackActivity done = open(result);
		// A visible ll_succsse marks the success layout, so a failed order stops here rather than
		// at a later text check.
		assertEquals(View.VISIBLE, done.findViewById(R.id.ll_succsse).getVisibility());
		return done;
	}

	/** The user opens the coupon picker from the commit screen and takes the unused coupon in that row. */
	private static void pickCoupon(InvestACommitActivity commit, int row) throws Exception {
		click(commit, R.id.ll_select);
		Intent pick = started(MineBonusActivity.class);
		MineBonusActivity picker = open(pick);
		ListView unused = MineBonusTest.tab(picker, 0);
		// getView builds a fresh row for the position, and the click goes to its card area as a
		// tap would; the picker then finishes with its result set.
		unused.getAdapter().getView(row, null, unused).findViewById(R.id.ll_card_backgound).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver the result by itself, so the picker's code and intent are
		// handed to the commit screen here; without this the coupon never arrives.
		shadowOf(commit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The loan's detail, its invest button, and the commit screen it opens, loaded. */
	static InvestACommitActivity commitScreen(String borrowId) throws Exception {
		ArticleDetailActivity detail = detail(borrowId);
		click(detail, R.id.btn_invest);
		return open(started(InvestACommitActivity.class));
	}

	static ArticleDetailActivity detail(String borrowId) throws Exception {
		// TAG "MAIN" is what the loan lists send, so the detail opens as if tapped from a list.
		return open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
				.putExtra("ID", borrowId).putExtra("TAG", "MAIN"));
	}

	@Test
	public void twoInvestmentsChangeWhatRemainsTheBalanceAndTheLists() throws Exception {
		custodyUser("", "5000.00");
		ArticleDetailActivity before = detail("101");
		// min_money is read as what the loan still has left, so the expected later figure is
		// derived with minus instead of being fixed.
		String left101 = text(before, R.id.min_money);
		String left102 = text(detail("102"), R.id.min_money);

		// the newbie loan with the new user's red packet: 500 from the balance, 10 back
		InvestCallbackActivity first = invest("101", "500", true);
		assertEquals("成功投资新手专享101期", text(first, R.id.tv_titel));
		assertEquals("500.00", text(first, R.id.tv_invest_money));
		// tv_money is principal plus interest: 500 × 10% × 30/360 = 4.1667, and 500 + 4.17 =
		// 504.17.
		assertEquals("504.17", text(first, R.id.tv_money)); // 500 * 10% * 30/360
		// a second loan, no coupon
		InvestCallbackActivity second = invest("102", "2000", false);
		assertEquals("成功投资稳盈102期", text(second, R.id.tv_titel));
		// 2000 × 8% × 3/12 = 40.00 interest, plus the 2000 principal.
		assertEquals("2040.00", text(second, R.id.tv_money)); // 2000 * 8% * 3/12

		ArticleDetailActivity after101 = detail("101");
		assertEquals(minus(left101, 500), text(after101, R.id.min_money));
		// 5000 − 500 − 2000 + 10 cash back from the red packet = 2510.00.
		assertEquals("我要投资(余额2510.00元)", text(after101, R.id.tv_wholeinvest));
		ArticleDetailActivity after102 = detail("102");
		assertEquals(minus(left102, 2000), text(after102, R.id.min_money));
		ListView records = (ListView) after102.findViewById(R.id.lv_bidrecords);
		// Row 0 of the bid records holds the newest bid, the 2000 just placed.
		assertEquals("2000.00", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_investmoney)).getText().toString());

		// the result's button opens the invested projects: both are raising
		click(second, R.id.btn_investinfo);
		// started() with no class takes whatever the result's button launched.
		InvestedProjectActivity mine = open(started());
		ListView raising = InvestedProjectTest.list(mine, 0);
		assertEquals(3, raising.getAdapter().getCount()); // the pull header and two rows
		assertEquals("500.00", InvestedProjectTest.in(raising, InvestedProjectTest.row(raising, "新手专享101期"), R.id.tv_money));
		assertEquals("2000.00", InvestedProjectTest.in(raising, InvestedProjectTest.row(raising, "稳盈102期"), R.id.tv_money));
	}

	@Test
	public void amountsTheCodeRefusesShowItsMessages() throws Exception {
		// A balance of exactly 1000 makes the 3000 and 700 payments below split in known shares.
		custodyUser("", "1000.00");
		InvestACommitActivity commit = commitScreen("102"); // minimum 1000
		assertEquals("3个月", text(commit, R.id.times));
		click(commit, R.id.ll_select);
		assertEquals("请先输入投资金额", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.ed_money, "1500");
		// 1500 × 8% × 3/12 = 30, shown with one decimal.
		assertEquals("30.0元", text(commit, R.id.tv_expected)); // 1500 * 8% * 3/12, floored
		click(commit, R.id.btn_apply);
		assertEquals("请阅读并确认页面下方的协议与提示！", ShadowToast.getTextOfLatestToast());
		click(commit, R.id.ck_agreement);
		type(commit, R.id.ed_money, "999");
		// 999 is one below loan 102's minimum of 1000.
		click(commit, R.id.btn_apply);
		assertEquals("投资金额小于起投余额，请修改！", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.ed_money, "");
		// The reset means the same message after an empty amount must come from this click and not
		// from the earlier one.
		ShadowToast.reset();
		click(commit, R.id.btn_apply);
		assertEquals("投资金额小于起投余额，请修改！", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.ed_money, "99999999");
		click(commit, R.id.btn_apply);
		assertEquals("投资金额大于可投余额，请修改！", ShadowToast.getTextOfLatestToast());
		// above the balance is not refused: the pay dialog takes the balance and leaves the rest to the card
		type(commit, R.id.ed_money, "3000");
		click(commit, R.id.btn_apply);
		Dialog pay = ShadowDialog.getLatestDialog();
		// 3000 against a balance of 1000 gives 1000.00 from the balance and 3000 − 1000 = 2000.00
		// from the card.
		assertEquals("1000.00", ((TextView) pay.findViewById(R.id.tv_yue)).getText().toString());
		assertEquals("2000.00", ((TextView) pay.findViewById(R.id.tv_bank_pay)).getText().toString());
		// below the balance, unticking and ticking the balance again takes it all from the balance
		pay.dismiss();
		type(commit, R.id.ed_money, "700");
		click(commit, R.id.btn_apply);
		pay = ShadowDialog.getLatestDialog();
		CheckBox useBalance = (CheckBox) pay.findViewById(R.id.rb_deflet);
		useBalance.performClick();
		assertEquals("0.00", ((TextView) pay.findViewById(R.id.tv_yue)).getText().toString());
		useBalance.performClick();
		assertEquals("700", ((TextView) pay.findViewById(R.id.tv_yue)).getText().toString());
		assertEquals("0.00", ((TextView) pay.findViewById(R.id.tv_bank_pay)).getText().toString());
		pay.dismiss();
		// the new user's red packet needs 100 invested
		type(commit, R.id.ed_money, "50");
		click(commit, R.id.ll_select);
		// pickFirst taps the first coupon, the red packet, whose minimum of 100 is above the 50
		// typed.
		MineBonusTest.pickFirst(open(started()));
		assertEquals("您投资的金额小于红包的起投金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInterestCardAddsItsRateForTheLoansMonths() throws Exception {
		signIn("13800000001");
		InvestACommitActivity commit = commitScreen("102"); // 3 months
		type(commit, R.id.ed_money, "6000");
		pickCoupon(commit, 1); // the 1.0% card
		assertEquals("加息收益15.00元", text(commit, R.id.sj_pay)); // 6000 * 1% * 3/12
		type(commit, R.id.ed_money, "8000"); // the user changes the amount afterwards
		// Retyping the amount recomputes the extra interest with the card still applied: 8000 × 1%
		// × 3/12 = 20.00.
		assertEquals("加息收益20.00元", text(commit, R.id.sj_pay));
	}

	@Test
	public void investAllStopsAtWhatTheLoanHasLeftAndADoubleTapOnPayOrdersOnce() throws Exception {
		custodyUser("", "50000");
		// After the recharge the balance is above what loan 101 has left, so invest-all is bounded
		// by the loan and not by the balance.
		recharge("50000"); // a balance above what the newbie loan has left
		InvestACommitActivity commit = commitScreen("101");
		// Stripping the ".00元" suffix leaves the digits that invest-all types into the amount
		// field.
		String left = text(commit, R.id.leavemoney).replace(".00元", "");
		click(commit, R.id.tv_wholeinvest);
		assertEquals(left, text(commit, R.id.ed_money));
		type(commit, R.id.ed_money, "100");
		click(commit, R.id.ck_agreement);
		click(commit, R.id.btn_apply);
		View pay = ShadowDialog.getLatestDialog().findViewById(R.id.btn_invest);
		List<Runnable> orders = new ArrayList<Runnable>(); // held until both taps are in
		// Each AsyncTask the pay button starts is held in orders instead of running, so both taps
		// land before any order could finish and re-enable the button.
		ShadowPausedAsyncTask.overrideExecutor(orders::add);
		for (int i = 0; i < 2; i++) { // two quick taps
			long t = SystemClock.uptimeMillis();
			// A down and an up at the same point 50 ms apart make one tap, and idle lets its click
			// run before the next tap.
			pay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			pay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
			idle();
		}
		assertEquals(1, orders.size());
		// Running the single held task lets the order go through, and it must open the bank page.
		orders.get(0).run();
		started(lmWebActivity.class);
	}

	private static String minus(String shown, int amount) {
		// Removes the grouping commas, subtracts and formats with commas again, so "12,000" minus
		// 500 gives "11,500".
		return new java.text.DecimalFormat("#,###").format(Integer.parseInt(shown.replace(",", "")) - amount);
	}
}
