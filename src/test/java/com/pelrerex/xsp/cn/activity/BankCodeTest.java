/*
 * Robolectric tests for choosing the branch of the bound card's bank. The setting screen passes
 * the typed name in the intent extra bankname to the list screen, which shows the matching
 * branches. Picking a branch and confirming stores it, so the setting screen shows it when
 * reopened. An empty name and an empty choice are both refused with toasts.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.R;

import org.junit.Test;

/** Setting the branch of the bound card's bank. */
public class BankCodeTest extends UserTestBase {

	@Test
	public void theBranchIsFoundByNameAndSet() throws Exception {
		logIn(custodyUser("6222020200008642", ""));
		SettingBankCodeActivity s = open(SettingBankCodeActivity.class);
		// The bank row adds the last four digits of the bound card, 8642, in parentheses.
		assertEquals("北辰示范银行(尾号8642)", text(s, R.id.bank));
		type(s, R.id.bankname, "朝阳");
		click(s, R.id.btn_apply);
		Intent search = started();
		assertEquals("朝阳", search.getStringExtra("bankname"));
		BankCodeListActivity l = open(search);
		final ListView lv = branches(l);
		// The adapter's count includes header views, so they are subtracted; exactly one branch
		// matches the name.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		View item = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("北辰示范银行北京朝阳支行(联行号：901100000011)",
				((TextView) item.findViewById(R.id.bankname)).getText().toString());
		item.findViewById(R.id.selet).performClick(); // the row's area, not its radio button
		// The row is bound again, reusing the same view, so its radio button reflects the choice
		// the click made.
		item = lv.getAdapter().getView(lv.getHeaderViewsCount(), item, lv);
		assertTrue(((RadioButton) item.findViewById(R.id.rb_deflet)).isChecked());
		assertEquals("设置成功", clickToast(l, R.id.btn_clear));
		assertTrue(l.isFinishing());

		// Reopening the setting screen shows the saved branch name, without the code the list line
		// carried.
		assertEquals("北辰示范银行北京朝阳支行", text(open(SettingBankCodeActivity.class), R.id.bankname));
	}

	@Test
	public void aBranchMustBeNamedAndChosen() throws Exception {
		// Without a card, the check for an empty branch name still comes first.
		logIn(newUser()); // no card yet
		assertEquals("请输入支行名称", clickToast(open(SettingBankCodeActivity.class), R.id.btn_apply));
		logIn(custodyUser("6222020200009753", ""));
		SettingBankCodeActivity s = open(SettingBankCodeActivity.class);
		assertEquals("请输入支行名称", clickToast(s, R.id.btn_apply));
		type(s, R.id.bankname, "天河"); // a branch of another bank
		click(s, R.id.btn_apply);
		BankCodeListActivity l = open(started());
		ListView lv = branches(l);
		// No branch of this user's bank matches, so the list is empty and confirming without a
		// choice is refused.
		assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		assertEquals("请选择支行", clickToast(l, R.id.btn_clear));
	}

	/** The branch list once the search answered. */
	private static ListView branches(BankCodeListActivity l) {
		return ((PullToRefreshListView) l.findViewById(R.id.lv_article)).getRefreshableView();
	}
}
