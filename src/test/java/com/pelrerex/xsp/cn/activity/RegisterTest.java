/*
 * Drives RegisterActivity, reached through enterPhone for new numbers. It checks the form's rules
 * in order, the resend countdown, and a full registration that must leave the login keys in the
 * store. The second registration names the first phone as its inviter, and the test ends by
 * logging in with the password built from the phone's tail.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.pelrerex.xsp.cn.R;

import org.junit.Test;

/** Register with the SMS code, a password and the agreement. */
public class RegisterTest extends UserTestBase {

	@Test
	public void registerWithTheSmsCodeStoresTheKeys() throws Exception {
		String first = newPhone(), second = newPhone();
		for (String phone : new String[] { first, second }) {
			RegisterActivity r = enterPhone(phone, RegisterActivity.class);
			assertEquals("验证码已发送到：" + phone, text(r, R.id.tv_phonenum));
			// If the last code sent is 111111 the wrong code typed is 222222, otherwise it is
			// 111111, so the first submit is refused.
			type(r, R.id.ed_verification, backend.lastSms(phone).equals("111111") ? "222222" : "111111");
			// The password is "secret" plus the phone from index 9 on; for an 11-digit number that
			// is its last two digits.
			type(r, R.id.ed_pwd, "secret" + phone.substring(9));
			// the second user names the first as inviter
			type(r, R.id.ed_recommend, phone.equals(second) ? first : "");
			((CheckBox) r.findViewById(R.id.ck_agreement)).setChecked(true);
			assertEquals("验证码错误或已过期", clickToast(r, R.id.btn_register));

			type(r, R.id.ed_verification, backend.lastSms(phone));
			click(r, R.id.btn_register);
			assertEquals("", started(RegisterSuccessActivity.class).getStringExtra("TAG"));
			assertTrue(r.isFinishing());
			// A successful registration logs the user in and stores the phone and three non-empty
			// keys.
			assertEquals("true", fh().getShareProf("islogin"));
			assertEquals(phone, fh().getShareProf("phone"));
			assertTrue(fh().getShareProf("access_key").length() > 0 && fh().getShareProf("des_key").length() > 0
					&& fh().getShareProf("access_id").length() > 0);
		}
		// the new account logs in with its password
		logIn(second, "secret" + second.substring(9));
		assertEquals(second, fh().getShareProf("phone"));
	}

	@Test
	public void registrationChecksTheFormInOrder() throws Exception {
		RegisterActivity r = enterPhone(newPhone(), RegisterActivity.class);
		// Each toast names the first check that fails: the code, then the password, then
		// pwd_standard for the five-character abc12, then the agreement box.
		assertEquals(str(R.string.input_verification), clickToast(r, R.id.btn_register));
		type(r, R.id.ed_verification, "123456");
		assertEquals(str(R.string.input_pwd), clickToast(r, R.id.btn_register));
		type(r, R.id.ed_pwd, "abc12");
		assertEquals(str(R.string.pwd_standard), clickToast(r, R.id.btn_register));
		type(r, R.id.ed_pwd, "abc123");
		assertEquals(str(R.string.f_agreement), clickToast(r, R.id.btn_register));
	}

	@Test
	public void resendWaitsForTheCountdownAndTooEarlyShowsTheWarning() throws Exception {
		RegisterActivity r = enterPhone(newPhone(), RegisterActivity.class);
		later(1000);
		assertFalse(r.findViewById(R.id.btn_verification).isEnabled());
		// One second after the screen opens, the label counts 58 and the button is disabled; after
		// another minute it is enabled and shows send_again.
		assertEquals(String.format(str(R.string._send_again), 58), text(r, R.id.btn_verification));
		later(60000);
		assertTrue(r.findViewById(R.id.btn_verification).isEnabled());
		assertEquals(str(R.string.send_again), text(r, R.id.btn_verification));
		// the gateway sent a code to this phone a moment ago, so it refuses another
		click(r, R.id.btn_verification);
		waitFor(() -> r.findViewById(R.id.tv_warning).getVisibility() == View.VISIBLE);
	}
}
