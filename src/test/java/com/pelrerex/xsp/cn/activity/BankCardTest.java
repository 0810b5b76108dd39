/*
 * Robolectric tests that drive the bank card screens as a user would. Each test logs in a user
 * that the test backend created with a given card, opens a screen, and taps and types through the
 * shared helpers. It then reads back texts, toasts and started intents. The add-card tests take
 * the SMS code from backend.lastSms, so the dialog accepts whatever the backend last sent to that
 * phone. smsDialog is the only local helper; it waits for the verification dialog that appears
 * after tapping next.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank card screen, the custody account screen and unbinding, adding a card with an SMS code. */
public class BankCardTest extends UserTestBase {

	@Test
	public void theBankCardRowShowsTheBoundCard() throws Exception {
		// The card number given here is the one the screen must mask: only its last four digits,
		// 1357, survive in tv_cardnum, after three starred groups and two spaces.
		String phone = custodyUser("6222020200001357", "");
		logIn(phone);
		HomeTabActivity tab = accountTab();
		click(tab, R.id.user_yhkb);
		DirectRechargeActivity d = open(started());
		assertEquals("北辰示范银行", text(d, R.id.tv_bank));
		assertEquals("**** **** ****  1357", text(d, R.id.tv_cardnum));
		// substring(7) drops the first seven characters of the phone; for an eleven-digit number
		// such as 13800000028 it leaves 0028, the tail the screen shows.
		assertEquals("手机尾号" + phone.substring(7), text(d, R.id.user_phone));
		assertEquals("·单笔限额 50000.00", text(d, R.id.tv_onereg));
		assertEquals("·单日限额 200000.00", text(d, R.id.tv_dayreg));
	}

	@Test
	public void loggedOutTheBankCardScreenAsksToLogIn() throws Exception {
		// Nobody is logged in here, so opening the screen must start the login screen instead of
		// showing a card.
		open(DirectRechargeActivity.class);
		Intent login = started(LoginActivity.class);
		assertEquals("RECHRAGE", login.getStringExtra("TAG"));
	}

	@Test
	public void theCustodyAccountScreenUnbindsTheCard() throws Exception {
		logIn(custodyUser("6222020200002468", ""));
		CGActivity g = open(CGActivity.class);
		// The custody account number is not fixed by the test, so it is only required to be
		// non-empty, and tv_jx must repeat it after its label.
		assertTrue(text(g, R.id.tv_hebei).length() > 0);
		assertEquals("开户姓名：王五", text(g, R.id.tv_user));
		assertEquals("存管账户：" + text(g, R.id.tv_hebei), text(g, R.id.tv_jx));
		assertEquals("银行卡绑定：6222020200002468", text(g, R.id.tv_banknum));
		assertEquals("解绑", text(g, R.id.changebank));
		// Clearing earlier toasts lets waitToast return the toast from the unbind, not one left
		// over from the login.
		ShadowToast.reset();
		click(g, R.id.changebank);
		// The unbind asks for confirmation first; btn_invest is the confirming button of that
		// dialog.
		inDialog(R.id.btn_invest);
		assertEquals("解绑成功", waitToast());
		assertEquals("立即绑定", text(g, R.id.changebank));
		assertEquals("银行卡绑定：暂无卡片", text(g, R.id.tv_banknum));
		// With no card bound, the same button now starts the binding form, which is the custody
		// screen titled for binding.
		click(g, R.id.changebank);
		CustodyOfFundsActivity c = open(started());
		assertEquals(str(R.string.bind_bankcard), text(c, R.id.tv_head_title));
	}

	@Test
	public void addingACardTakesTheSmsCodeSentToTheReservedPhone() throws Exception {
		String phone = custodyUser("6222020200001111", "");
		// The unbind endpoint is called before login, so the screens below see the user after that
		// call rather than with the card custodyUser was given.
		call(Api.cgunBindBankCard);
		logIn(phone);
		AppendBankcardActivity a = open(AppendBankcardActivity.class);
		// Name and ID are shown masked. The expected ID ends in the phone's last four digits, so
		// its masked form is the first four characters, ten stars and that tail.
		assertEquals("王*", text(a, R.id.tv_name));
		assertEquals("1101**********" + phone.substring(7), text(a, R.id.tv_identity));
		type(a, R.id.ed_cardnum, "6228480000002222");
		// Picking the bank at index 2 is what makes the reserved-phone row appear, which is
		// checked before the phone is typed.
		pickBank(a, 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_phone).getVisibility());
		type(a, R.id.ed_phone, phone);
		Dialog sms = smsDialog(a);
		assertEquals("手机号：" + phone, ((TextView) sms.findViewById(R.id.pop_user_phone)).getText().toString());
		// Submitting the dialog with no code gives a toast and leaves the form open.
		assertEquals("请输入验证码", clickToast(sms.findViewById(R.id.btn_comit)));
		((EditText) sms.findViewById(R.id.ed_verification)).setText(backend.lastSms(phone));
		assertEquals("添加成功", clickToast(sms.findViewById(R.id.btn_comit)));
		// With the code the backend sent, the card is added and the add-card screen finishes
		// itself.
		assertTrue(a.isFinishing());

		CGActivity g = open(CGActivity.class);
		assertEquals("银行卡绑定：6228480000002222", text(g, R.id.tv_banknum));
		assertEquals("解绑", text(g, R.id.changebank));
		click(g, R.id.changebank);
		assertEquals(null, nextStarted()); // the unbind confirmation, not the binding form
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theCardFormSaysWhatIsWrong() throws Exception {
		String phone = newUser();
		logIn(phone);
		AppendBankcardActivity a = open(AppendBankcardActivity.class);
		// Each tap on next reports only the first problem it finds, in this order: name, ID, card
		// missing, card too short, bank not chosen, phone malformed. Each step fixes one problem
		// and taps again.
		assertEquals("请输入姓名", clickToast(a, R.id.btn_next));
		type(a, R.id.tv_name, "钱七");
		assertEquals("请输入身份证号", clickToast(a, R.id.btn_next));
		type(a, R.id.tv_identity, "11010519880808" + phone.substring(7));
		assertEquals(str(R.string.input_bankcard), clickToast(a, R.id.btn_next));
		// Eight digits are too few for a card number, so the hint text comes back as the error.
		type(a, R.id.ed_cardnum, "62280202");
		assertEquals(str(R.string.hint_bankcard), clickToast(a, R.id.btn_next));
		type(a, R.id.ed_cardnum, "6228020200003333");
		assertEquals(str(R.string.choose_bank_first), clickToast(a, R.id.btn_next));
		pickBank(a, 0);
		// Seven digits are not a phone number; the real phone typed below lets the check go on to
		// the SMS dialog.
		type(a, R.id.ed_phone, "1380000");
		assertEquals("请输入正确的手机号", clickToast(a, R.id.btn_next));

		type(a, R.id.ed_phone, phone);
		Dialog sms = smsDialog(a);
		((EditText) sms.findViewById(R.id.ed_verification)).setText("000000");
		assertEquals("验证码错误或已过期", clickToast(sms.findViewById(R.id.btn_comit)));
	}

	/** Taps next and waits for the SMS code dialog the bind check opens. */
	private static Dialog smsDialog(AppendBankcardActivity a) throws Exception {
		// Remembering the dialog shown before the tap keeps an older dialog from passing the wait.
		// The check for btn_comit makes sure the new dialog is the SMS one and not another popup.
		final Dialog before = ShadowDialog.getLatestDialog();
		click(a, R.id.btn_next);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_comit) != null);
		return ShadowDialog.getLatestDialog();
	}
}
