/*
 * Checks a loan's detail screen. Loan 102 is checked for its figures, the progress bar, its web
 * pages, the three tabs and the oldest investment record. The newbie loan 101 is checked for its
 * added rate and guide image. The remaining tests check where the invest button leads when logged
 * out, or when the user has no custody account or no bound card. DeviceTabHost replaces
 * Robolectric's TabHost shadow for every test here.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.view.NumberProgressBar;
import com.pelrerex.xsp.cn.view.OnProgressBarListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/** A loan's detail: its figures, tabs and the gates before investing. */
@Config(shadows = ArticleDetailTest.DeviceTabHost.class)
public class ArticleDetailTest extends UserTestBase {

	/** Robolectric's TabHost tells the listener even when the tab does not change; a device's does not. */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowTabHost {
		@Implementation
		@Override
		protected void setCurrentTabByTag(String tag) {
			// Calls that ask for the current tag are dropped, so the tab listener fires only on a
			// real change, the same as on a device.
			if (!tag.equals(getCurrentTabTag())) {
				super.setCurrentTabByTag(tag);
			}
		}
	}

	@Test
	public void showsTheLoanItsTabsAndItsRecords() throws Exception {
		custodyUser("", "3000.00");
		// the progress bar reports what it is set to
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("ID", "102")).create();
		// -1 means the bar has not reported yet. The wait below needs a real value.
		final int[] progress = { -1 };
		((NumberProgressBar) c.get().findViewById(R.id.NumberProgressBar)).setOnProgressBarListener(new OnProgressBarListener() {
			@Override
			public void onProgressChange(int now, int max) {
				progress[0] = now;
			}
		});
		ArticleDetailActivity a = c.start().postCreate(null).resume().visible().get();
		// Waits for both the bar and the balance line, because they are filled separately.
		waitFor(() -> progress[0] >= 0 && text(a, R.id.tv_wholeinvest).startsWith("我要投资"));
		assertEquals("稳盈102期", text(a, R.id.tv_head_title));
		assertEquals("8.00%", text(a, R.id.tv_surplus_invest));
		assertEquals(View.GONE, a.findViewById(R.id.appendair).getVisibility()); // aprAdd 0.00
		assertEquals("500,000", text(a, R.id.tv_interest_rate));
		assertEquals("锁定期3个月", text(a, R.id.tv_date));
		assertEquals("按月付息，到期还本", text(a, R.id.tv_repaymenttype));
		assertEquals("募集完成日期", text(a, R.id.full_day));
		assertEquals("1,000", text(a, R.id.limitMoney));
		// each figure under its label, and no labelled cell or bar left empty
		ViewGroup start = (ViewGroup) a.findViewById(R.id.limitMoney).getParent();
		assertEquals("起投金额(元)", ((TextView) start.getChildAt(1)).getText().toString());
		ViewGroup figures = (ViewGroup) start.getParent();
		for (int i = 0; i < figures.getChildCount(); i++) {
			// The first child of every figure cell must hold text.
			assertFalse(((TextView) ((ViewGroup) figures.getChildAt(i)).getChildAt(0)).getText().toString().isEmpty());
		}
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.linear_invest); // only the button reads there
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			// Every child of the bar is read as a TextView, and only btn_invest may have text.
			assertEquals(v.getId() == R.id.btn_invest ? "立即出借" : "", ((TextView) v).getText().toString());
		}
		assertEquals("我要投资(余额3000.00元)", text(a, R.id.tv_wholeinvest));
		assertEquals("立即出借", text(a, R.id.btn_invest));
		int left = Integer.parseInt(text(a, R.id.min_money).replace(",", ""));
		// With 250,000 left: (500000 − 250000) × 100 / 500000 = 50. Integer division truncates, so
		// 1,000 left gives 99, not 99.8.
		assertEquals((500000 - left) * 100 / 500000, progress[0]);
		WebView detail = (WebView) a.findViewById(R.id.project_web);
		assertEquals(Api.cgluckurl + "invest/invest_app?borrow_id=102&source=android", shadowOf(detail).getLastLoadedUrl());
		assertEquals(Api.cgluckurl + "guide_about.html", shadowOf((WebView) a.findViewById(R.id.safe_web)).getLastLoadedUrl());

		TabHost tabs = (TabHost) a.findViewById(R.id.tabhost);
		tabs.setCurrentTab(1); // 安全保障: the safety page alone
		View safety = tabs.getCurrentView();
		assertEquals(a.findViewById(R.id.safe_web), safety.findViewById(R.id.safe_web));
		assertNull(safety.findViewById(R.id.tv_expected));
		tabs.setCurrentTab(2); // 出借记录
		// The date row hides on the records tab.
		assertEquals(View.GONE, a.findViewById(R.id.ll_date).getVisibility());
		ListView records = (ListView) a.findViewById(R.id.lv_bidrecords);
		waitFor(() -> records.getAdapter().getCount() > 0);
		int n = records.getAdapter().getCount();
		// Asks the adapter for the row directly, so it needs no layout or scrolling.
		View last = records.getAdapter().getView(n - 1, null, records); // the seed investor's 5000, the oldest
		assertEquals("138****0001", ((TextView) last.findViewById(R.id.tv_phonenum)).getText().toString());
		assertEquals("5000.00", ((TextView) last.findViewById(R.id.tv_investmoney)).getText().toString());
		tabs.setCurrentTab(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_date).getVisibility());

		// the newbie loan: the added rate shows; the guide image hides for good once tapped
		ArticleDetailActivity newbie = InvestTest.detail("101");
		assertEquals("+1.00%", text(newbie, R.id.appendair));
		click(newbie, R.id.invest_pop);
		// The tap stores "1" under is_invest_pop in the login file, which keeps the image hidden
		// later.
		assertEquals("1", fh().getString("is_invest_pop"));
	}

	@Test
	public void loggedOutGoesToLogin() throws Exception {
		ArticleDetailActivity a = InvestTest.detail("102");
		// A logged-out user sees this label in place of the coupon choice.
		assertEquals("登陆查看卡券", text(a, R.id.tv_selectmoney));
		click(a, R.id.btn_invest);
		started(PreLoginActivity.class);
	}

	@Test
	public void noCustodyAccountOrNoCardAsksToOpenOrBind() throws Exception {
		signIn("13800000002"); // custody account not opened
		ArticleDetailActivity a = InvestTest.detail("102");
		click(a, R.id.btn_invest);
		// The dialog's button has the id btn_invest, the same as the screen's button, and it is
		// found in the newest dialog.
		assertEquals("立即开通", dialogText(R.id.btn_invest));
		inDialog(R.id.btn_invest);
		Intent custody = started(CustodyOfFundsActivity.class);
		assertEquals("bank", custody.getStringExtra("TAG"));

		custodyUser("", "");
		call(Api.cgunBindBankCard); // custody account opened, no card
		ArticleDetailActivity b = InvestTest.detail("102");
		click(b, R.id.btn_invest);
		assertEquals("去绑定", dialogText(R.id.btn_invest));
		inDialog(R.id.btn_invest);
		custody = started(CustodyOfFundsActivity.class);
		assertEquals("bank", custody.getStringExtra("TAG"));
	}
}
