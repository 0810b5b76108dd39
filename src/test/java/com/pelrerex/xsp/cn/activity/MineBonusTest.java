/*
 * Drives the coupon screen in two roles: as the account's own list with an unused tab and a used
 * tab, and as the picker that the invest commit screen starts for a result. The tab and pickFirst
 * helpers wait for a tab's adapter to fill before reading or clicking rows. The picker's result is
 * handed back to the commit screen by hand through receiveResult.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;

/** My coupons: unused and used, and the picker's clear button of the invest screen. */
public class MineBonusTest extends UserTestBase {

	/** The coupon list of a tab, once it has rows. */
	static ListView tab(MineBonusActivity a, int position) throws Exception {
		ListView list = (ListView) page(a, position).findViewById(R.id.lv_bonus);
		// A tab that stays empty never gets past this wait, so every row read below runs only
		// after the coupon load has filled the adapter.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** The picker's user taps the first unused coupon. */
	static void pickFirst(MineBonusActivity picker) throws Exception {
		ListView unused = tab(picker, 0);
		// Builds row 0 fresh with a null convert view and clicks its card background, which is the
		// view the picker treats as choosing that coupon.
		unused.getAdapter().getView(0, null, unused).findViewById(R.id.ll_card_backgound).performClick();
	}

	private static String in(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void unusedAndUsedCoupons() throws Exception {
		signIn("13800000001");
		MineBonusActivity a = open(MineBonusActivity.class);
		ListView unused = tab(a, 0);
		// In the plain list the submit bar is hidden; the second test expects it to be visible
		// when the screen is opened as a picker.
		assertEquals(View.GONE, page(a, 0).findViewById(R.id.ll_btn_submit).getVisibility());
		assertEquals(2, unused.getAdapter().getCount());
		View packet = unused.getAdapter().getView(0, null, unused);
		assertEquals("投资红包", in(packet, R.id.title));
		assertEquals("20元", in(packet, R.id.money));
		assertEquals("单笔投资满1000返现20元", in(packet, R.id.tv_limitMoney));
		assertEquals("限30天及以上项目", in(packet, R.id.tv_limitDay));
		View card = unused.getAdapter().getView(1, null, unused);
		assertEquals("1.0%", in(card, R.id.money));
		assertEquals("单笔投资满5000可用", in(card, R.id.tv_limitMoney));

		click(a, R.id.btn_3);
		ListView used = tab(a, 1);
		assertEquals(2, used.getAdapter().getCount()); // the used one and the expired one
		View spent = used.getAdapter().getView(0, null, used);
		assertEquals("10元", in(spent, R.id.money));
		// Used and expired coupons are told apart only by the card background's drawable resource,
		// which is read back through the shadow.
		assertEquals(R.drawable.used_card_brack,
				shadowOf(spent.findViewById(R.id.ll_card_backgound).getBackground()).getCreatedFromResId());
		View expired = used.getAdapter().getView(1, null, used);
		assertEquals(R.drawable.coupone_bg,
				shadowOf(expired.findViewById(R.id.ll_card_backgound).getBackground()).getCreatedFromResId());

		click(a, R.id.linear_title_right);
		Intent rules = started(MoreWebActivity.class);
		assertEquals("bouns", rules.getStringExtra("TGA"));
		assertEquals(Api.cgluckurl + "topic/card_des", rules.getStringExtra("moreurl"));
	}

	@Test
	public void thePickersClearButtonTakesTheCouponOff() throws Exception {
		// The user has no card number and a balance of 2000.00, and the commit screen for project
		// 102 starts out offering one coupon.
		custodyUser("", "2000.00");
		InvestACommitActivity commit = InvestTest.commitScreen("102");
		assertEquals("1张优惠券", text(commit, R.id.tv_selectmoney));
		type(commit, R.id.ed_money, "1000");
		click(commit, R.id.ll_select);
		Intent pick = started();
		assertEquals("biaoshi", pick.getStringExtra("code"));
		assertEquals("90", pick.getStringExtra("num")); // 3 months
		assertEquals("1000", pick.getStringExtra("investmoney"));
		MineBonusActivity picker = open(pick);
		pickFirst(picker);
		// Without this handoff the commit screen never learns which coupon was chosen, and the
		// labels below would not change.
		shadowOf(commit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("已使用", text(commit, R.id.tv_selectmoney));
		assertEquals("使用后返现10.00元至账户余额", text(commit, R.id.sj_pay));

		// With a coupon already applied, the picker shows its clear button, and the returned
		// result removes the coupon from the commit screen.
		click(commit, R.id.ll_select);
		pick = started();
		picker = open(pick);
		tab(picker, 0);
		View bar = page(picker, 0).findViewById(R.id.ll_btn_submit);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.btn_clear).performClick();
		shadowOf(commit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("无优惠收益", text(commit, R.id.sj_pay));
		assertEquals("", text(commit, R.id.tv_select));
	}

	@Test
	public void couponsShowAgainWhenTheScreenIsRecreated() throws Exception {
		signIn("13800000001");
		// recreate rebuilds the activity the way a configuration change does, and the new instance
		// must load its two unused coupons again.
		MineBonusActivity a = org.robolectric.Robolectric.buildActivity(MineBonusActivity.class).setup().recreate().get();
		assertEquals(2, tab(a, 0).getAdapter().getCount());
	}
}
