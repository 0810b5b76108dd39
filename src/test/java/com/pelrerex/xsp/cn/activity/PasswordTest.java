/*
 * Covers the login-password and pay-password screens against the test backend. In each login run a
 * fresh user asks for an SMS code. The user is refused once with a code that surely differs from
 * the last one sent, then succeeds with the real code. onlyNewPasswordWorks then shows that abc123
 * fails and the new password logs in. The pay-password tests confirm on the custody bank's page,
 * which is loaded into a WebView, and pass the resulting app-scheme URL back to the WebViewClient.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.webkit.WebView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Reset a forgotten login password, change it, set or reset the pay password, the older screen. */
public class PasswordTest extends UserTestBase {

	/** The user logs in with the new password after the old one is refused. */
	private static void onlyNewPasswordWorks(String phone, String old, String now) throws Exception {
		LoginActivity l = enterPhone(phone, LoginActivity.class);
		type(l, R.id.ed_pwd, old);
		// The old password must be refused with the pwd_error toast before the new one is used, so
		// a change that kept both would fail here.
		assertEquals(str(R.string.pwd_error), clickToast(l, R.id.btn_login));
		logIn(phone, now);
		assertEquals("true", fh().getShareProf("islogin"));
	}

	@Test
	public void resetAForgottenLoginPasswordWithTheSmsCode() throws Exception {
		// Each password gets its own new user: one is short and lowercase, the other is mixed case
		// with digits and a hyphen.
		for (String pwd : new String[] { "newpass1", "Another-Secret-22" }) {
			String phone = newUser();
			LoginActivity l = enterPhone(phone, LoginActivity.class);
			click(l, R.id.tv_forgetpwd);
			RetrievePwdActivity r = open(started(RetrievePwdActivity.class));
			assertEquals("短信发送成功", clickToast(r, R.id.btn_verification));
			// One second after sending, the countdown still holds the button disabled, so a second
			// code cannot be requested yet.
			later(1000);
			assertFalse(r.findViewById(R.id.btn_verification).isEnabled());
			type(r, R.id.ed_newloginpwd, pwd);
			// If the last code sent is 111111 the wrong code typed is 222222, otherwise it is
			// 111111, so the first submit is always refused.
			type(r, R.id.ed_verification, backend.lastSms(phone).equals("111111") ? "222222" : "111111");
			assertEquals("验证码错误或已过期", clickToast(r, R.id.btn_modify));
			type(r, R.id.ed_verification, backend.lastSms(phone));
			assertEquals(str(R.string.modify_loginpwd_success), clickToast(r, R.id.btn_modify));
			assertTrue(r.isFinishing());
			// A reset logs the device out: the login flag reads false and the access key is
			// emptied.
			assertEquals("false", fh().getShareProf("islogin"));
			assertEquals("", fh().getShareProf("access_key"));
			onlyNewPasswordWorks(phone, "abc123", pwd);
		}
	}

	@Test
	public void changeTheLoginPasswordFromSettings() throws Exception {
		for (String pwd : new String[] { "changed1", "Changed-Again-2" }) {
			String phone = newUser();
			logIn(phone);
			SettingActivity s = open(SettingActivity.class);
			click(s, R.id.row_login_pwd);
			ModifyLoginpwdActivity m = open(started(ModifyLoginpwdActivity.class));
			assertEquals("短信发送成功", clickToast(m, R.id.btn_verification));
			later(1000);
			// One second after sending, the label is the _send_again format filled with 118.
			assertEquals(String.format(str(R.string._send_again), 118), text(m, R.id.btn_verification));
			type(m, R.id.ed_newloginpwd, pwd);
			type(m, R.id.ed_verification, backend.lastSms(phone).equals("111111") ? "222222" : "111111");
			assertEquals("验证码错误或已过期", clickToast(m, R.id.btn_modify));
			type(m, R.id.ed_verification, backend.lastSms(phone));
			assertEquals(str(R.string.modify_loginpwd_success), clickToast(m, R.id.btn_modify));
			// After a change the login screen is started with no TAG extra and the change screen
			// finishes, so the user has to log in again.
			assertNull(started(LoginActivity.class).getStringExtra("TAG"));
			assertTrue(m.isFinishing());
			onlyNewPasswordWorks(phone, "abc123", pwd);
		}
	}

	@Test
	public void loginPasswordFormsCheckTheirFields() throws Exception {
		logIn(newUser());
		// Both forms check the new password first, then the code, then the password rule; abc12
		// reaches pwd_standard only once a code is typed.
		for (Class<? extends Activity> screen : new Class[] { RetrievePwdActivity.class, ModifyLoginpwdActivity.class }) {
			Activity a = open(screen);
			assertEquals(str(R.string.input_newpwd), clickToast(a, R.id.btn_modify));
			type(a, R.id.ed_newloginpwd, "abc12");
			// the change screen names the missing code with the new-password message
			assertEquals(str(screen == RetrievePwdActivity.class ? R.string.input_verification : R.string.input_newpwd),
					clickToast(a, R.id.btn_modify));
			type(a, R.id.ed_verification, "123456");
			assertEquals(str(R.string.pwd_standard), clickToast(a, R.id.btn_modify));
		}
	}

	/** Home, the account tab, then its settings icon. */
	private static SettingActivity settingsFromAccountTab() throws Exception {
		HomeTabActivity h = accountTab();
		click(h, R.id.setting);
		return open(started(SettingActivity.class));
	}

	@Test
	public void setOrResetThePayPasswordAtTheCustodyBank() throws Exception {
		logIn(custodyUser("", ""));
		SettingActivity s = settingsFromAccountTab();
		// the bank refuses a password that is not six digits, and the app's screen stays
		SettingPaypwdActivity p = payPasswordPage(s, R.id.row_pay_pwd, "modify_pay_pwd");
		// A four-character mixed password gets no confirm URL from the bank page, and the
		// pay-password screen does not finish.
		assertNull(bankConfirm(page(p), "password=12ab"));
		assertFalse(p.isFinishing());
		// Each run holds the row's TAG, a title the bank page must contain, and a six-digit
		// password; the row is picked by the tag's prefix.
		String[][] runs = { { "modify_pay_pwd", "修改交易密码", "654321" }, { "miss_pay_pwd", "设置交易密码", "112233" } };
		for (String[] run : runs) {
			p = payPasswordPage(s, run[0].startsWith("modify") ? R.id.row_pay_pwd : R.id.row_miss_pay_pwd, run[0]);
			assertTrue(page(p).contains(run[1]));
			String url = bankConfirm(page(p), "password=" + run[2]);
			// A confirmed password sends the WebView to the app's xspcf scheme with action=10, and
			// passing that URL to onPageFinished is what finishes the screen.
			assertEquals("xspcf://xspcf?action=10", url);
			WebView web = (WebView) p.findViewById(R.id.setpasswordWeb);
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			assertTrue(p.isFinishing());
		}
	}

	private static SettingPaypwdActivity payPasswordPage(SettingActivity s, int row, String tag) throws Exception {
		click(s, row);
		Intent i = started(SettingPaypwdActivity.class);
		assertEquals(tag, i.getStringExtra("TAG"));
		SettingPaypwdActivity p = open(i);
		final WebView web = (WebView) p.findViewById(R.id.setpasswordWeb);
		// The bank page arrives through loadDataWithBaseURL, so the helper returns only after the
		// shadow has recorded such a load.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return p;
	}

	/** The bank's page as the WebView reads it: loaded with a base URL, '#', '%' and any text stay as they are. */
	private static String page(SettingPaypwdActivity p) {
		return shadowOf((WebView) p.findViewById(R.id.setpasswordWeb)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void thePayPasswordRowsAskToActivateCustodyFirst() throws Exception {
		// the seed user 13800000003 has a custody account not yet activated
		logIn("13800000003");
		SettingActivity s = settingsFromAccountTab();
		for (int row : new int[] { R.id.row_pay_pwd, R.id.row_miss_pay_pwd }) {
			click(s, row);
			// Instead of opening the pay-password screen, each row shows a dialog with an activate
			// button; closing it starts no activity.
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals("立即激活", ((TextView) d.findViewById(R.id.btn_invest)).getText().toString());
			inDialog(R.id.colse);
			assertFalse(d.isShowing());
			assertNull(nextStarted());
		}
	}

	@Test
	public void theOlderScreenChangesThePayPasswordWithTheSmsCodeSentToABoundPhone() throws Exception {
		ModifyPaypwdActivity m = open(ModifyPaypwdActivity.class);
		// With no one logged in, the older screen asks the user to bind a phone instead of sending
		// a code.
		assertEquals(str(R.string.bind_phone), clickToast(m, R.id.tv_getverification));
		for (String phone : new String[] { newUser(), newUser() }) {
			logIn(phone);
			m = open(ModifyPaypwdActivity.class);
			assertEquals("短信发送成功", clickToast(m, R.id.tv_getverification));
			assertTrue(backend.lastSms(phone) != null);
			later(1000);
			assertFalse(m.findViewById(R.id.tv_getverification).isEnabled());
			type(m, R.id.ed_newpaypwd, "246810");
			type(m, R.id.ed_surepwd, "246810");
			// The code typed is the last one the backend sent to this phone, and the new password
			// and its confirmation match.
			type(m, R.id.ed_verification, backend.lastSms(phone));
			assertEquals(str(R.string.modify_paypwd_success), clickToast(m, R.id.btn_modify));
			assertTrue(m.isFinishing());
		}
	}
}
