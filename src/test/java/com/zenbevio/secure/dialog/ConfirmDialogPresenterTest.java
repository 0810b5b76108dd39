/*
 * Tests ConfirmDialogPresenter on a bare BaseActivity. pay() builds a PayInfo from a verify type,
 * a card list and fixed goods of 12.5; the presenter shows its dialog, and the test reads views by
 * ViewIds and taps views found by a tree walk. Outcomes arrive in the static
 * ResultHandler.lastResult, and BaseTask.setResponse sets the static answer a submission gets, so
 * setUp clears the one and tearDown the other to keep tests apart. The verify type decides the
 * path after confirm: 1 submits at once, 2 and 5 start a pattern screen first, and 3 does neither.
 */
package com.zenbevio.secure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.layout.ButtonView;
import com.zenbevio.secure.layout.ViewIds;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.Goods;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.BaseTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The payment SDK's confirm dialog: the default card, the verify types, the card reselection. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogPresenterTest {

	/**
	 * Order matters for the default choice. With all four cards the dialog shows BEICHEN; without
	 * BEICHEN it shows NANHU, the first card with a number. cardType 1 reads as 信用卡 and 2 as 储蓄卡.
	 */
	private static final BankCard NO_NUMBER = card("1", "东岭示范银行", "", "0", "0");
	private static final BankCard NANHU = card("2", "南湖示范银行", "6217000010005678", "2", "1");
	private static final BankCard BEICHEN = card("3", "北辰示范银行", "6222020200001234", "1", "0");
	private static final BankCard DONGLING = card("4", "东岭示范银行", "6230000040009012", "2", "1");

	private BaseActivity host;

	@Before
	public void setUp() {
		// Each test gets a fresh activity, so started-for-result intents from earlier tests are
		// not seen.
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ResultHandler.lastResult = null;
	}

	@After
	public void tearDown() {
		BaseTask.setResponse(null);
	}

	@Test
	public void theDialogShowsTheAmountAndTheDefaultCard() {
		ConfirmDialogPresenter p = new ConfirmDialogPresenter(host, pay("1", NO_NUMBER, NANHU, BEICHEN, DONGLING));
		assertFalse(p.isDialogShowing());
		p.show();
		assertTrue(p.isDialogShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The card line is the bank name, the card type word and the last four digits in
		// full-width brackets.
		assertEquals("北辰示范银行 信用卡（尾号1234）", text(d, ViewIds.CARD_INFO));
		CharSequence goods = ((TextView) d.findViewById(ViewIds.GOODS_INFO)).getText();
		assertTrue(goods.toString().contains("12.5元"));
		// The goods text carries a foreground span, orange 0xfffe5000, covering exactly the amount
		// with its 元.
		ForegroundColorSpan orange = ((Spanned) goods).getSpans(0, goods.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xfffe5000, orange.getForegroundColor());
		assertEquals("12.5元", goods.subSequence(((Spanned) goods).getSpanStart(orange), ((Spanned) goods).getSpanEnd(orange)).toString());

		new ConfirmDialogPresenter(host, pay("1", NO_NUMBER, NANHU, DONGLING)).show();
		assertEquals("南湖示范银行 储蓄卡（尾号5678）", text(ShadowDialog.getLatestDialog(), ViewIds.CARD_INFO));
	}

	@Test
	public void refreshSelectionReselectsOnlyWhenTheChosenCardIsGone() {
		PayInfo pay = pay("1", NANHU, BEICHEN);
		ConfirmDialogPresenter p = new ConfirmDialogPresenter(host, pay);
		p.show();
		Dialog d = ShadowDialog.getLatestDialog();
		// Tapping CARD_ROW opens a second dialog listing cards as bank name and last four digits.
		// Picking one updates CARD_INFO on the first dialog, which is held in d because the latest
		// dialog changes.
		d.findViewById(ViewIds.CARD_ROW).performClick();
		click(ShadowDialog.getLatestDialog(), "南湖示范银行 5678");
		assertEquals("南湖示范银行 储蓄卡（尾号5678）", text(d, ViewIds.CARD_INFO));

		// refreshSelection keeps the picked card while it is still in the request's list. Removing
		// NANHU from that same list makes it fall back to BEICHEN, the default.
		p.refreshSelection();
		assertEquals("南湖示范银行 储蓄卡（尾号5678）", text(d, ViewIds.CARD_INFO));
		pay.getRequest().cards.remove(NANHU);
		p.refreshSelection();
		assertEquals("北辰示范银行 信用卡（尾号1234）", text(d, ViewIds.CARD_INFO));
	}

	@Test
	public void typeOneSubmitsTheCardAndTheStandInAnswersUnpaid() {
		ConfirmDialogPresenter p = new ConfirmDialogPresenter(host, pay("1", BEICHEN));
		p.show();
		// Type 1 submits on confirm with no intermediate screen; with no response set, the result
		// is unpaid with BaseTask.UNPAID.
		confirm();
		assertFalse(ResultHandler.lastResult.paid);
		assertEquals(BaseTask.UNPAID, ResultHandler.lastResult.message);
		assertNull(shadowOf(host).getNextStartedActivityForResult());

		BaseTask.setResponse("signed");
		// Confirm is tapped again on the same dialog, now answered with the signed response and
		// reported as paid.
		confirm();
		assertTrue(ResultHandler.lastResult.paid);
		assertEquals("signed", ResultHandler.lastResult.message);

		ResultHandler.lastResult = null;
		new ConfirmDialogPresenter(host, pay("3", BEICHEN)).show();
		// Type 3 neither submits nor starts a screen on confirm.
		confirm();
		assertNull(ResultHandler.lastResult);
		assertNull(shadowOf(host).getNextStartedActivityForResult());

		ShadowDialog.getLatestDialog().cancel();
		// The unpaid result after cancel is read only once the main looper has run what the cancel
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ResultHandler.lastResult.paid);
	}

	@Test
	public void typesTwoAndFiveGoThroughThePatternScreen() {
		new ConfirmDialogPresenter(host, pay("2", BEICHEN)).show();
		confirm();
		ShadowActivity.IntentForResult pattern = shadowOf(host).getNextStartedActivityForResult();
		// Types 2 and 5 start the pattern screen for result with request code 4, asking it to
		// VERIFY. A canceled result reports nothing, and only RESULT_OK goes on to submit.
		assertEquals(4, pattern.requestCode);
		assertEquals("PatternLock", pattern.intent.getStringExtra("activity_proxy"));
		assertEquals("VERIFY", pattern.intent.getStringExtra("SIGNCODE_EXTRA_ACTION"));
		shadowOf(host).receiveResult(pattern.intent, Activity.RESULT_CANCELED, new Intent());
		assertNull(ResultHandler.lastResult);
		shadowOf(host).receiveResult(pattern.intent, Activity.RESULT_OK, new Intent());
		assertFalse(ResultHandler.lastResult.paid);

		// A new host, so getNextStartedActivityForResult returns the intent from this type 5
		// dialog.
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseTask.setResponse("signed");
		new ConfirmDialogPresenter(host, pay("5", BEICHEN)).show();
		confirm();
		pattern = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(pattern.intent, Activity.RESULT_OK, new Intent());
		assertTrue(ResultHandler.lastResult.paid);
		assertEquals("signed", ResultHandler.lastResult.message);
	}

	private static BankCard card(String id, String bank, String number, String type, String status) {
		BankCard c = new BankCard();
		c.id = id;
		c.bankName = bank;
		c.cardNumber = number;
		c.cardType = type;
		c.status = status;
		return c;
	}

	private static PayInfo pay(String verifyType, BankCard... cards) {
		PayRequest r = new PayRequest();
		r.verifyType = verifyType;
		for (BankCard c : cards) {
			r.cards.add(c);
		}
		Goods g = new Goods();
		// The goods are fixed so the 12.5元 checks hold for every PayInfo.
		g.amount = "12.5";
		g.name = "稳盈102期";
		return new PayInfo(r, g);
	}

	/** Taps the confirm button of the payment dialog on screen. */
	private static void confirm() {
		// Finds the first ButtonView in the latest dialog, depth first, so the payment dialog must
		// be the latest one on screen.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).performClick();
	}

	private static void click(Dialog d, String text) {
		find(d.getWindow().getDecorView(), text).performClick();
	}

	/** The ButtonView (text null) or the TextView with this text under v. */
	private static View find(View v, String text) {
		// Searches depth first, parent before children. A null text matches the first ButtonView;
		// otherwise it matches a TextView with exactly this text. It returns null when nothing
		// matches, and the callers then fail with a NullPointerException.
		if (text == null ? v instanceof ButtonView
				: v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
