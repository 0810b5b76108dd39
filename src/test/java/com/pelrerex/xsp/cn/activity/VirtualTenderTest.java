package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J39 the experience (virtual) loan and its gates. */
public class VirtualTenderTest extends InvestTestBase {

	private static VirtualTenderDetailActivity screen() throws Exception {
		VirtualTenderDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), VirtualTenderDetailActivity.class)
				.putExtra("ID", "105").putExtra("TAG", "MAIN")); // as the loan list opens a "体验" row
		waitFor(() -> text(a, R.id.ed_money).length() > 0);
		return a;
	}

	@Test
	public void theExperienceTenderIsMadeOnce() throws Exception {
		String phone = investor("100.00");
		VirtualTenderDetailActivity a = screen();
		assertEquals("体验标", text(a, R.id.tv_head_title));
		assertEquals("5000", text(a, R.id.ed_money)); // fixed to the loan's minimum
		assertFalse(a.findViewById(R.id.ed_money).isEnabled());
		assertEquals("5.00", text(a, R.id.tv_expected)); // 5000 * 12% * 3/360
		assertEquals("此项目暂不支持使用卡券", text(a, R.id.tv_select));
		int left = Integer.parseInt(text(a, R.id.min_money).replaceAll("[^0-9]", ""));

		click(a, R.id.btn_invest);
		waitFor(() -> !a.findViewById(R.id.btn_invest).isEnabled());
		assertEquals("确定", dialogText(R.id.colse)); // the success dialog
		clickInDialog(R.id.colse); // closing the dialog reloads the loan
		waitFor(() -> text(a, R.id.btn_invest).equals("此项目为新手体验标"));
		assertFalse(a.findViewById(R.id.btn_invest).isEnabled());
		assertEquals("剩余可投：" + new java.text.DecimalFormat("#,###").format(left - 5000) + "元", text(a, R.id.min_money));
		ListView records = (ListView) a.findViewById(R.id.lv_bidrecords);
		String masked = phone.substring(0, 3) + "****" + phone.substring(7);
		waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0 && masked.equals(
				((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_phonenum)).getText().toString()));
	}

	@Test
	public void gatesBeforeTheExperienceTender() throws Exception {
		click(screen(), R.id.btn_invest);
		assertEquals(PreLoginActivity.class.getName(), started().getComponent().getClassName());

		signIn("13800000002", "abc123"); // no custody account
		VirtualTenderDetailActivity a = screen();
		waitFor(() -> "0".equals(fh().getString("userStatus")));
		click(a, R.id.btn_invest);
		assertEquals("立即开通", dialogText(R.id.btn_invest));

		String phone = newUser();
		openCustody(phone);
		call(Api.cgunBindBankCard); // no card
		a = screen();
		waitFor(() -> "0".equals(fh().getString("bankStatus")));
		click(a, R.id.btn_invest);
		assertEquals("去绑定", dialogText(R.id.btn_invest));

		phone = newUser();
		confirm(call(Api.lmcgregister, "name", "赵六", "idCard", "11010119900101" + phone.substring(7), "bank", "北辰示范银行",
				"phone", phone), ""); // opened at the bank without a pay password
		a = screen();
		waitFor(() -> "0".equals(fh().getString("payPasswordStatus")));
		click(a, R.id.btn_invest);
		assertEquals("去设置", dialogText(R.id.btn_invest));
		clickInDialog(R.id.btn_invest);
		assertEquals(SettingPaypwdActivity.class.getName(), started().getComponent().getClassName());
	}
}
