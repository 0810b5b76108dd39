/*
 * Drives the experience-loan detail screen, opened for loan 105 as the loan list opens it. One
 * test makes the single experience tender as a funded custody user. It checks the fixed amount,
 * the expected return, the success dialog, the lower remaining amount and the masked phone in the
 * bid records. The other test walks the gates in order, each with its own dialog button: logged
 * out, no custody account, custody without a card, and custody without a pay password. Users come
 * from UserTestBase, and the screen is reopened for each gate so it reads the current user.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The experience (virtual) loan and its gates. */
public class VirtualTenderTest extends UserTestBase {

	private static VirtualTenderDetailActivity screen() throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), VirtualTenderDetailActivity.class)
				.putExtra("ID", "105").putExtra("TAG", "MAIN")); // as the loan list opens a "体验" row
	}

	@Test
	public void theExperienceTenderIsMadeOnce() throws Exception {
		String phone = custodyUser("", "100.00");
		VirtualTenderDetailActivity a = screen();
		assertEquals("体验标", text(a, R.id.tv_head_title));
		View estimate = ((TabHost) a.findViewById(R.id.tabhost)).getCurrentView(); // the first tab, 收益预估
		assertEquals(a.findViewById(R.id.ed_money), estimate.findViewById(R.id.ed_money));
		assertEquals(a.findViewById(R.id.tv_expected), estimate.findViewById(R.id.tv_expected));
		assertEquals("5000", text(a, R.id.ed_money)); // fixed to the loan's minimum
		assertFalse(a.findViewById(R.id.ed_money).isEnabled());
		assertEquals("5.00", text(a, R.id.tv_expected)); // 5000 * 12% * 3/360
		assertEquals("此项目暂不支持使用卡券", text(a, R.id.tv_select));
		// Keeps only the digits of the remaining-amount label, so "剩余可投：1,000,000元" gives 1000000.
		int left = Integer.parseInt(text(a, R.id.min_money).replaceAll("[^0-9]", ""));

		click(a, R.id.btn_invest);
		// The invest button is disabled once the tender is accepted, which shows the request came
		// back.
		waitFor(() -> !a.findViewById(R.id.btn_invest).isEnabled());
		assertEquals("确定", dialogText(R.id.colse)); // the success dialog
		inDialog(R.id.colse); // closing the dialog reloads the loan
		// After the reload the button shows the experience-loan label and stays disabled, so a
		// second tender cannot be made.
		waitFor(() -> text(a, R.id.btn_invest).equals("此项目为新手体验标"));
		assertFalse(a.findViewById(R.id.btn_invest).isEnabled());
		// The remaining amount drops by exactly the 5000 tendered and is shown with grouping:
		// 1000000 left becomes 995,000.
		assertEquals("剩余可投：" + new java.text.DecimalFormat("#,###").format(left - 5000) + "元", text(a, R.id.min_money));
		ListView records = (ListView) a.findViewById(R.id.lv_bidrecords);
		// Bid records hide the middle of the phone: 13712345678 becomes 137****5678.
		String masked = phone.substring(0, 3) + "****" + phone.substring(7);
		waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0 && masked.equals(
				((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_phonenum)).getText().toString()));
	}

	@Test
	@Config(shadows = ArticleDetailTest.DeviceTabHost.class)
	public void gatesBeforeTheExperienceTender() throws Exception {
		VirtualTenderDetailActivity v = screen();
		TabHost tabs = (TabHost) v.findViewById(R.id.tabhost);
		tabs.setCurrentTab(2); // 出借记录: the amount rows hide
		assertEquals(View.GONE, v.findViewById(R.id.ll_fankuan).getVisibility());
		tabs.setCurrentTab(0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_fankuan).getVisibility());
		// Still logged out, so investing leads to the pre-login screen.
		click(v, R.id.btn_invest);
		started(PreLoginActivity.class);

		signIn("13800000002"); // no custody account
		VirtualTenderDetailActivity a = screen();
		click(a, R.id.btn_invest);
		assertEquals("立即开通", dialogText(R.id.btn_invest));

		custodyUser("", "");
		// Unbinding with the keys of the user just made leaves a custody account with no bank
		// card.
		call(Api.cgunBindBankCard); // no card
		a = screen();
		click(a, R.id.btn_invest);
		assertEquals("去绑定", dialogText(R.id.btn_invest));

		String phone = newUser();
		openCustody(phone, ""); // opened at the bank without a pay password
		a = screen();
		click(a, R.id.btn_invest);
		assertEquals("去设置", dialogText(R.id.btn_invest));
		inDialog(R.id.btn_invest);
		started(SettingPaypwdActivity.class);
	}
}
