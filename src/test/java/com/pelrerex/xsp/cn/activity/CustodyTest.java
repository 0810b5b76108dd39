/*
 * Robolectric tests for opening and activating the custody account. The form screen checks its
 * fields locally, then starts a web screen whose intent carries the bank's page in the extra from.
 * confirmInWeb submits that page with form data and returns the next intent. The ID number's
 * format is judged only on the bank's page, so a short one passes the form. Activation is a
 * separate web flow tagged lmActivate, and recharge opens directly only after it.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening the custody account with a bank card, and the checks of its form; activating the account. */
public class CustodyTest extends UserTestBase {

	@Test
	public void openingTheCustodyAccountGoesThroughTheBankPage() throws Exception {
		String phone = newUser();
		logIn(phone);
		HomeTabActivity tab = accountTab();
		click(tab, R.id.ll_opencustody);
		// The account tab asks for confirmation before going to the form; btn_invest confirms.
		inDialog(R.id.btn_invest);
		CustodyOfFundsActivity c = open(started());
		assertEquals(str(R.string.open_custodyoffulls), text(c, R.id.tv_head_title));
		type(c, R.id.tv_name, "赵敏");
		type(c, R.id.tv_identity, "11010519950505" + phone.substring(7));
		type(c, R.id.ed_cardnum, "6217000010007788");
		// Digits typed into the card field are shown grouped in fours.
		assertEquals("6217 0000 1000 7788", text(c, R.id.ed_cardnum));
		// pickBank returns the text of the picked entry, which includes the bank's limits; the
		// bank row then shows the name alone.
		assertEquals("南湖示范银行 (充值限额:单次2.0万元,每日10.0万元)", pickBank(c, 1));
		assertEquals("南湖示范银行", content(c, R.id.row_bank));
		type(c, R.id.ed_phone, phone);
		click(c, R.id.ck_agreement);
		click(c, R.id.btn_next);

		Intent web = started(lmWebActivity.class);
		// The bank page in the extra from names the picked bank.
		assertTrue(web.getStringExtra("from").contains("南湖示范银行"));
		lmWebActivity w = open(web);
		assertEquals(str(R.string.open_custodyoffulls), text(w, R.id.tv_head_title));
		// The confirmation carries the card number and a pay password, and the intent it produces
		// leads to the success screen tagged HOME.
		Intent done = confirmInWeb(w, "cardNo=6217000010007788&payPassword=246810");
		assertEquals(GreateFundsSueccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("HOME", done.getStringExtra("TAG"));
		GreateFundsSueccessActivity g = open(done);
		click(g, R.id.btn_register);
		started(HomeTabActivity.class);

		SettingActivity s = open(SettingActivity.class);
		assertEquals("赵敏", content(s, R.id.row_username));
		// Settings now show the bank with the card's last four digits, 7788.
		assertEquals("南湖示范银行(7788)", content(s, R.id.row_bank));
	}

	@Test
	public void theFormSaysWhatIsMissingAndTheBankRefusesABadIdNumber() throws Exception {
		String phone = newUser();
		logIn(phone);
		CustodyOfFundsActivity c = open(CustodyOfFundsActivity.class);
		assertEquals("请输入姓名", clickToast(c, R.id.btn_next));
		type(c, R.id.tv_name, "赵敏");
		assertEquals("请输入身份证号", clickToast(c, R.id.btn_next));
		// Ten characters pass the form, which only checks that an ID is present; the bank's page
		// below is where the format is refused.
		type(c, R.id.tv_identity, "1101051995");
		assertEquals(str(R.string.choose_bank_first), clickToast(c, R.id.btn_next));
		pickBank(c, 0);
		type(c, R.id.ed_phone, phone);
		assertEquals(str(R.string.c_agreement), clickToast(c, R.id.btn_next));
		// None of these refusals started a screen.
		assertNull(nextStarted());

		// help on the reserved phone, and the agreement to read
		click(c, R.id.iv_qustion);
		assertEquals("银行预留手机问题",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		inDialog(R.id.btn_cancel);
		Spanned agreement = (Spanned) ((TextView) c.findViewById(R.id.tv_agreement)).getText();
		// The agreement text holds a clickable span; clicking the first one opens the agreement
		// screen tagged custodyoffunds.
		agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(c.findViewById(R.id.tv_agreement));
		Intent read = started(UserRechargeActivity.class);
		assertEquals("custodyoffunds", read.getStringExtra("TAG"));

		// the ID number is checked at the bank: its page says so and offers no confirm
		click(c, R.id.ck_agreement);
		click(c, R.id.btn_next);
		String page = started().getStringExtra("from");
		assertTrue(page, page.contains("身份证号格式不正确"));
		// With the ID refused, backend.confirmUrlIn finds no confirm address in the page.
		assertNull(backend.confirmUrlIn(page));
	}

	@Test
	public void fromTheGestureScreensTheBackKeyKeepsTheForm() throws Exception {
		// Opened from the gesture screens with TAG GESTURE, the form must not finish on back. Both
		// the down and the up event are sent, as a real key press would send them.
		CustodyOfFundsActivity c = open(new Intent(RuntimeEnvironment.getApplication(), CustodyOfFundsActivity.class)
				.putExtra("TAG", "GESTURE"));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(c.isFinishing());
	}

	@Test
	public void activatingTheCustodyAccountLiftsTheGate() throws Exception {
		logIn("13800000028"); // custody account opened, not yet activated
		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.row_pay_pwd);
		inDialog(R.id.btn_invest);
		assertEquals("lmActivate", started().getStringExtra("TAG")); // the user leaves that page unconfirmed

		HomeTabActivity a = accountTab();
		click(a, R.id.rechage_button);
		// Recharge also asks first while the account is not activated.
		inDialog(R.id.btn_invest);
		Intent web = started();
		assertEquals("lmActivate", web.getStringExtra("TAG"));
		lmWebActivity w = open(web);
		assertEquals(str(R.string.jh_custodyoffulls), text(w, R.id.tv_head_title));
		// Activation needs no form data, and confirming it closes the web screen.
		confirmInWeb(w, "");
		assertTrue(w.isFinishing());

		a = accountTab();
		click(a, R.id.rechage_button);
		// Once the account is activated, recharge starts its screen without the dialog.
		started(RechargeActivity.class);
	}
}
