/*
 * Drives the login screens against the test backend and checks what each step stores in the app's
 * preferences through fh() and config(): the phone, the login flag, the three request keys and the
 * user info. PreLoginActivity sends a known number to LoginActivity, and a number the backend does
 * not know to RegisterActivity after sending an SMS. Logging out must clear what logging in
 * stored.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone entry, log in, switch account, log out. */
public class LoginTest extends UserTestBase {

	@Test
	public void phoneEntryLeadsKnownNumbersToLoginAndNewOnesToRegistration() throws Exception {
		PreLoginActivity p = open(PreLoginActivity.class);
		// With no number typed, the next step only toasts the input prompt.
		assertEquals(str(R.string.input_username), clickToast(p, R.id.btn_next_step));

		type(p, R.id.ed_phonenum, "13800000003");
		click(p, R.id.btn_next_step);
		started(LoginActivity.class);
		assertEquals("13800000003", fh().getShareProf("phone"));

		String phone = newPhone();
		p = open(PreLoginActivity.class);
		// Reopening phone entry refills the field with the stored number.
		assertEquals("13800000003", text(p, R.id.ed_phonenum));
		type(p, R.id.ed_phonenum, phone);
		assertEquals("短信发送成功", clickToast(p, R.id.btn_next_step));
		started(RegisterActivity.class);
		assertEquals(phone, fh().getShareProf("registphone"));
		// The backend recorded an SMS for the new number, so the code was actually sent.
		assertTrue(backend.lastSms(phone) != null);
	}

	@Test
	public void logInStoresTheKeysThatSignLaterRequests() throws Exception {
		LoginActivity l = enterPhone("13800000001", LoginActivity.class);
		assertEquals("13800000001", text(l, R.id.tv_phonenum));
		type(l, R.id.ed_pwd, "abc124");
		assertEquals(str(R.string.pwd_error), clickToast(l, R.id.btn_login));
		type(l, R.id.ed_pwd, "abc123");
		click(l, R.id.btn_login);
		// the first login offers a gesture; "取消" goes home and stops the offer
		press(alert(l), AlertDialog.BUTTON_NEGATIVE);
		started(HomeTabActivity.class);
		// "no" in want_gesture is what keeps later logins from showing the gesture offer.
		assertEquals("no", config().getString("want_gesture"));
		assertEquals("true", fh().getShareProf("islogin"));
		String key = fh().getShareProf("access_key");
		assertTrue(key.length() > 0 && fh().getShareProf("des_key").length() > 0 && fh().getShareProf("access_id").length() > 0);
		// The settings row masks the middle four digits of the number.
		assertEquals("138****0001", content(open(SettingActivity.class), R.id.row_phonenum));

		// the second user: no offer now, the user info is stored and the screen routes home
		final LoginActivity l2 = enterPhone("13800000003", LoginActivity.class);
		type(l2, R.id.ed_pwd, "abc123");
		click(l2, R.id.btn_login);
		// Without the offer dialog the screen finishes on its own, so the test waits for that.
		waitFor(() -> l2.isFinishing());
		started(HomeTabActivity.class);
		waitFor(() -> "李四".equals(fh().getString("realname")));
		assertEquals("1", fh().getString("userStatus"));
		// A new login replaces the previous user's access key instead of keeping it.
		assertNotEquals(key, fh().getShareProf("access_key"));
	}

	@Test
	public void switchAccountLogsTheOtherUserIn() throws Exception {
		logIn("13800000001");
		// TAG "ACCOUNT" opens login in switch-account mode, where tv_change_account leads back to
		// phone entry.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("TAG", "ACCOUNT");
		LoginActivity l = open(i);
		click(l, R.id.tv_change_account);
		assertTrue(l.isFinishing());
		PreLoginActivity p = open(started(PreLoginActivity.class));
		// On this path the phone field starts empty instead of holding the stored number.
		assertEquals("", text(p, R.id.ed_phonenum));
		assertEquals(str(R.string.input_username), clickToast(p, R.id.btn_next_step));
		type(p, R.id.ed_phonenum, "13800000003");
		click(p, R.id.btn_next_step);
		final LoginActivity l2 = open(started(LoginActivity.class));
		assertTrue(p.isFinishing());
		assertEquals("13800000003", text(l2, R.id.tv_phonenum));
		type(l2, R.id.ed_pwd, "abc123");
		assertEquals("登录成功", clickToast(l2, R.id.btn_login));
		started(HomeTabActivity.class);
		waitFor(() -> "李四".equals(fh().getString("realname")));
		assertEquals("13800000003", fh().getShareProf("phone"));
	}

	@Test
	public void logOutClearsTheKeysAndTheNextRequestGoesOutAnonymous() throws Exception {
		for (String phone : new String[] { "13800000001", newUser("pass01") }) {
			// Numbers starting with 138 log in with abc123, and the new user with the password it
			// was created with.
			logIn(phone, phone.startsWith("138") ? "abc123" : "pass01");
			SettingActivity s = open(SettingActivity.class);
			assertEquals(str(R.string.login_out), text(s, R.id.btn_loginout));
			click(s, R.id.btn_loginout);
			assertTrue(s.isFinishing());
			assertEquals("false", fh().getShareProf("islogin"));
			// The four values joined must be empty, so each of them is empty.
			assertEquals("", fh().getShareProf("access_key") + fh().getShareProf("access_id") + fh().getShareProf("des_key")
					+ fh().getShareProf("phone"));

			ShadowToast.reset();
			s = open(SettingActivity.class);
			assertEquals("请先登录", waitToast());
			assertEquals(str(R.string.login), text(s, R.id.btn_loginout));
			click(s, R.id.btn_loginout);
			// TAG "SETTING" tells the login screen it was opened from settings.
			assertEquals("SETTING", started(LoginActivity.class).getStringExtra("TAG"));
		}
	}
}
