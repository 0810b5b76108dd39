/*
 * Exercises the loan lists on the home invest tab and in InvestActivity, and the sold-out and
 * repaid lists of InvestOverActivity, with no user logged in. Rows are read only after layout:
 * waitRows advances the clock in 50 ms steps until the first child has a title, and shownRow
 * scrolls a row into view before it is read or tapped. Taps on the footer, or a tap while the tab
 * reloads, must start nothing.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The loan lists (the 出借 tab and InvestActivity) and the sold-out and repaid lists. */
public class LoanListTest extends AppTestBase {

	@Test
	public void investTabListsOpenLoansAndTapsOpenTheirDetail() throws Exception {
		HomeTabActivity a = homeTab(R.id.home_tab_invest);
		ListView list = waitRows(a, R.id.lv_article);
		View row = shownRow(list, 0);
		assertEquals("新手专享101期", rowText(row, R.id.tv_title));
		assertEquals("9.0%", rowText(row, R.id.aprbase));
		assertEquals("+1.0%", rowText(row, R.id.apradd));
		assertEquals("起投金额100.00元", rowText(row, R.id.limitMoney));
		assertEquals("天", rowText(row, R.id.unit));
		// The counts on the footer buttons come from a separate reply, so the test waits for them.
		waitFor(() -> text(a, R.id.over).equals("已售罄产品1个"));
		assertEquals("已还款产品1个", text(a, R.id.repay));

		list.performItemClick(row, 0, 0);
		Intent detail = started(ArticleDetailActivity.class);
		assertEquals("101", detail.getStringExtra("ID"));
		assertEquals("MAIN", detail.getStringExtra("TAG"));
		// Row 2 is a loan whose detail screen is VirtualTenderDetailActivity, not
		// ArticleDetailActivity.
		list.performItemClick(shownRow(list, 2), 2, 0);
		started(VirtualTenderDetailActivity.class);
		int footer = list.getCount() - 1; // a tap beside the footer's two links opens nothing
		list.performItemClick(shownRow(list, footer), footer, 0);
		assertEquals(null, nextStarted());
		click(a, R.id.over);
		Intent over = started(InvestOverActivity.class);
		assertEquals("over", over.getStringExtra("TAG"));

		// back on the tab the list reloads; a tap before it arrives asks to wait
		click(a, R.id.home_tab_home);
		((android.widget.RadioButton) a.findViewById(R.id.home_tab_invest)).setChecked(true);
		// Runs the pending fragment transactions from the tab switch now, so the invest list is
		// back and reloading before the tap.
		a.getSupportFragmentManager().executePendingTransactions();
		ShadowToast.reset();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("正在加载，请稍后", waitToast());
		assertEquals(null, nextStarted());
	}

	@Test
	public void investActivityListsTheSameLoans() throws Exception {
		InvestActivity a = open(InvestActivity.class);
		assertEquals("项目列表", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
		ListView list = waitRows(a, R.id.lv_article);
		assertEquals("新手专享101期", rowText(shownRow(list, 0), R.id.tv_title));
		assertEquals("稳盈102期", rowText(shownRow(list, 1), R.id.tv_title));
		// a tap on the footer beside its two links
		list.scrollListBy(10000);
		later(50);
		// The footer is the parent of the over link. Its width and top give a tap point at its
		// middle, 4 px below its top edge.
		View footer = (View) a.findViewById(R.id.over).getParent();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, footer.getWidth() / 2, footer.getTop() + 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, footer.getWidth() / 2, footer.getTop() + 4, 0));
		later(500);
		assertEquals(null, nextStarted());
	}

	@Test
	public void offlineBothListsShowTheCachedLoansOnce() throws Exception {
		HashMap<String, String> row = new HashMap<String, String>();
		// Every other key is set to "0", so only the rate and the name carry real values in the
		// cached row.
		for (String k : new String[] { "aprAdd", "desc", "limitMoney", "number", "leaveMoney", "days", "time", "progress" }) {
			row.put(k, "0");
		}
		row.put("aprBase", "8.00");
		row.put("name", "稳盈102期");
		// Writes a one-row serialized list under borrow_index in Config.file_temporary, where the
		// lists find it when the backend cannot answer.
		new FileHelper(RuntimeEnvironment.getApplication(), Config.file_temporary).putShareProf("borrow_index",
				Utils.listString(new ArrayList<HashMap<String, String>>(Arrays.asList(row))));
		// With the backend down only the cache can fill the lists. finally clears the flag
		// whatever the asserts do.
		backend.down = true;
		try {
			ListView list = (ListView) open(InvestActivity.class).findViewById(R.id.lv_article);
			assertEquals(2, list.getAdapter().getCount()); // the cached loan and the footer
			ListView tab = (ListView) homeTab(R.id.home_tab_invest).findViewById(R.id.lv_article);
			// Opening the second list must not add the cached row twice, so it also counts the
			// loan and the footer.
			assertEquals(2, tab.getAdapter().getCount());
		} finally {
			backend.down = false;
		}
	}

	@Test
	public void soldOutAndRepaidListsShowTheirLoans() throws Exception {
		final InvestOverActivity a = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				InvestOverActivity.class).putExtra("TAG", "over"));
		waitFor(() -> text(a, R.id.btn_1).equals("已售罄产品1个"));
		assertEquals("已还款产品1个", text(a, R.id.btn_3));
		ListView sold = waitRows(a, R.id.lv_bonus);
		assertEquals("稳盈103期", rowText(shownRow(sold, 0), R.id.tv_title));
		assertEquals("已售罄", rowText(shownRow(sold, 0), R.id.leavemoney));
		sold.performItemClick(shownRow(sold, 0), 0, 0);
		Intent detail = nextStarted();
		assertEquals("103", detail.getStringExtra("ID"));
		assertEquals("MAIN", detail.getStringExtra("TAG"));
		click(a, R.id.btn_3);
		later(1000);
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.pager);
		// Child 1 of the pager is taken as the repaid page, and waitFor keeps advancing the clock
		// until its first title has text.
		final View page = pager.getChildAt(1);
		waitFor(() -> {
			later(50);
			TextView t = (TextView) page.findViewById(R.id.tv_title);
			return t != null && t.getText().length() > 0;
		});
		assertEquals("稳盈104期", rowText(page, R.id.tv_title));
	}

	@Test
	public void soldOutListShowsAgainWhenTheScreenIsRecreated() throws Exception {
		InvestOverActivity a = org.robolectric.Robolectric.buildActivity(InvestOverActivity.class, new Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), InvestOverActivity.class).putExtra("TAG", "over")).setup().recreate().get();
		assertEquals("稳盈103期", rowText(shownRow(waitRows(a, R.id.lv_bonus), 0), R.id.tv_title));
	}

	/** The list under id once its first row is laid out. */
	private static ListView waitRows(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		waitFor(() -> {
			later(50);
			// The title check skips children without tv_title, such as the footer, so the method
			// returns only once a loan row is laid out.
			return list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.tv_title) != null;
		});
		return list;
	}

	/** Row pos of the list, scrolled into view as a user would. */
	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
