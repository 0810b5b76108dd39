/*
 * Checks SettingActivity for a custody user and for a plain new user. A 3072-byte file written to
 * the cache dir before opening shows as 3KB, and it is deleted once the clear dialog is confirmed.
 * Logging out finishes the screen. A new settings screen then hides the account rows and offers
 * login with the SETTING tag. Without custody, the identity and bank rows open
 * CustodyOfFundsActivity, and the pay-password rows ask through a dialog first.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.pelrerex.xsp.cn.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The settings overview: the account rows, the switches, clearing the cache, logging out; its gates. */
public class SettingTest extends UserTestBase {

	@Test
	public void settingsShowTheAccountClearTheCacheAndLogOut() throws Exception {
		String phone = custodyUser("6222020200003344", "");
		logIn(phone);
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3072]);
		out.close();
		SettingActivity s = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("TAG", "APPENDBANK"));
		assertEquals("王五", content(s, R.id.row_username));
		// The phone is shown as its first three characters, four asterisks, and the rest from
		// index 7; for an 11-digit number that keeps the last four.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), content(s, R.id.row_phonenum));
		// The bank row shows the bank name with the card's last four digits, 3344 from the number
		// given to custodyUser.
		assertEquals("北辰示范银行(3344)", content(s, R.id.row_bank));
		assertEquals("未测评", content(s, R.id.row_fengxian));
		assertEquals("未设置", content(s, R.id.row_address));

		// switches: the gesture lock starts off, its row hidden; push notifications start on
		ToggleButton gesture = (ToggleButton) s.findViewById(R.id.sw_gesture_password);
		assertTrue(gesture.isChecked());
		assertEquals(View.GONE, s.findViewById(R.id.row_gesture_pwd).getVisibility());
		assertEquals("yes", config().getShareProf("settings_push"));
		click(s, R.id.sw_gesture_password);
		assertEquals("yes", config().getShareProf("gesture_pwd"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.row_gesture_pwd).getVisibility());

		// 3072 bytes shows as 3KB; after the dialog's confirm button, the label reads 0KB and the
		// file is gone.
		assertEquals("3KB", content(s, R.id.row_deletesss));
		click(s, R.id.row_deletesss);
		inDialog(R.id.btn_invest);
		assertEquals("0KB", content(s, R.id.row_deletesss));
		assertFalse(cached.exists());

		assertEquals(str(R.string.login_out), text(s, R.id.btn_loginout));
		click(s, R.id.btn_loginout);
		assertTrue(s.isFinishing());
		assertEquals("false", fh().getShareProf("islogin"));
		SettingActivity out2 = open(SettingActivity.class);
		assertEquals(View.GONE, out2.findViewById(R.id.linear_account).getVisibility());
		assertEquals(str(R.string.login), text(out2, R.id.btn_loginout));
		click(out2, R.id.btn_loginout);
		Intent login = started(LoginActivity.class);
		assertEquals("SETTING", login.getStringExtra("TAG"));
	}

	@Test
	public void withoutCustodyTheRowsLeadToOpeningIt() throws Exception {
		logIn(newUser());
		SettingActivity s = open(SettingActivity.class);
		assertEquals("去认证", content(s, R.id.row_username));
		assertEquals("去绑卡", content(s, R.id.row_bank));
		for (int id : new int[] { R.id.row_username, R.id.row_bank }) {
			click(s, id);
			started(CustodyOfFundsActivity.class);
		}
		// Each pay-password row first shows a dialog whose invest button leads to opening custody;
		// the information button, tried once below, opens AboutCGActivity.
		for (int id : new int[] { R.id.row_pay_pwd, R.id.row_miss_pay_pwd }) {
			click(s, id);
			inDialog(R.id.btn_invest);
			started(CustodyOfFundsActivity.class);
		}
		click(s, R.id.row_pay_pwd);
		inDialog(R.id.text_infomation);
		started(AboutCGActivity.class);

		// with the custody account opened, the pay-password rows open the pay-password screen
		logIn(custodyUser("6222020200004455", ""));
		// Each row's TAG extra must match the tag that the pay-password screen uses to pick
		// between changing and resetting.
		SettingActivity s2 = open(SettingActivity.class);
		click(s2, R.id.row_pay_pwd);
		assertEquals("modify_pay_pwd", started().getStringExtra("TAG"));
		click(s2, R.id.row_miss_pay_pwd);
		assertEquals("miss_pay_pwd", started().getStringExtra("TAG"));
	}
}
