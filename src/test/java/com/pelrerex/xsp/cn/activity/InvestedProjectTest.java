/*
 * Checks the invested-projects screen's raising, repaying and repaid pages, the sold-out list and
 * the share window against the test backend. Each test sets up a user and its bids, then reads
 * rows from the pager's pages. The helpers are shared with InvestTest: list waits until a page has
 * rows, row finds a project's position by title, and in reads one field of that row. Row 0 of
 * these lists is the pull-to-refresh header, so data positions start at 1.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invested projects (raising, repaying, repaid), the sold-out lists, and the share prompt after investing. */
public class InvestedProjectTest extends UserTestBase {

	private static Intent invested() {
		return new Intent(RuntimeEnvironment.getApplication(), InvestedProjectActivity.class).putExtra("ID", "");
	}

	/** The list of the pager's page, once it has loaded rows. */
	static ListView list(FragmentActivity a, int position) throws Exception {
		// Pages 0 and 1 hold their list under lv_repaymenting and page 2 under lv_repaymented.
		// getRefreshableView unwraps the plain ListView inside the pull-to-refresh view.
		ListView list = ((PullToRefreshListView) page(a, position).findViewById(position < 2 ? R.id.lv_repaymenting : R.id.lv_repaymented))
				.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 1); // row 0 is the pull header
		return list;
	}

	/** The row of the named project: its view, after the header row. */
	static int row(ListView list, String name) {
		// The search starts at 1 to skip the header, and an unknown title fails the test instead
		// of returning a position.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static String in(ListView list, int row, int id) {
		// Builds a fresh view for the row on each call, so it reads what the adapter binds now
		// rather than a view on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void raisingRepayingAndRepaidProjects() throws Exception {
		signIn("13800000001");
		InvestedProjectActivity a = open(invested());
		ListView raising = list(a, 0);
		int r = row(raising, "稳盈102期");
		assertEquals("5000.00", in(raising, r, R.id.tv_money));
		assertEquals("8.00%", in(raising, r, R.id.tv_income));
		assertEquals("3", in(raising, r, R.id.limit_day));

		click(a, R.id.btn_2);
		ListView repaying = list(a, 1);
		r = row(repaying, "稳盈103期");
		assertEquals("(期数：2/6)", in(repaying, r, R.id.tv_qishu)); // filled 40 days ago: one month paid
		assertEquals("525.00", in(repaying, r, R.id.tv_money)); // 10000 * 10.5% * 6/12
		// On the repaying page tv_income holds the principal and tv_money the interest.
		assertEquals("10000.00", in(repaying, r, R.id.tv_income));

		click(a, R.id.btn_3); // asks for page 3, shows the last one
		ListView repaid = list(a, 2);
		r = row(repaid, "稳盈104期");
		assertEquals("125.00", in(repaid, r, R.id.tv_money)); // 20000 * 7.5% * 1/12
		// On the repaid page the rate is read from pay_money_data.
		assertEquals("7.50%", in(repaid, r, R.id.pay_money_data));
		repaid.performItemClick(null, r, 0);
		Intent detail = started(ArticleDetailActivity.class);
		assertEquals("104", detail.getStringExtra("ID"));
		assertEquals("INVESTED", detail.getStringExtra("TAG"));
	}

	@Test
	public void noProjectsShowTheEmptyViewAndPullingWithoutNetworkSaysSo() throws Exception {
		// A new user has no bids, so the raising page must show its empty view.
		newUser();
		InvestedProjectActivity a = open(invested());
		View v = page(a, 0);
		PullToRefreshListView list = (PullToRefreshListView) v.findViewById(R.id.lv_repaymenting);
		waitFor(() -> v.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pull must end with the not-connected toast and leave the
		// list not refreshing.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.setRefreshing(); // the user pulls down
		assertEquals(a.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
		assertTrue(!list.isRefreshing());
	}

	@Test
	public void soldOutAndRepaidLoans() throws Exception {
		InvestOverActivity a = open(new Intent(RuntimeEnvironment.getApplication(), InvestOverActivity.class).putExtra("TAG", "over"));
		// The button titles carry their counts only after the reply arrives, so the test waits for
		// the prefix before comparing whole texts.
		waitFor(() -> text(a, R.id.btn_1).startsWith("已售罄产品"));
		assertEquals("已售罄产品1个", text(a, R.id.btn_1));
		assertEquals("已还款产品1个", text(a, R.id.btn_3));
		ListView list = (ListView) page(a, 0).findViewById(R.id.lv_bonus);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("稳盈103期", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("已售罄", ((TextView) row.findViewById(R.id.leavemoney)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals("103", started().getStringExtra("ID"));
	}

	@Test
	public void afterInvestingTheShareWindowOffersTheShare() throws Exception {
		custodyUser("", "2000.00");
		// One 1000 order on loan 102 is placed through the API and confirmed on the bank page,
		// bypassing the screens that InvestTest drives.
		bankConfirm(call(Api.cgtender, "borrowId", "102", "money", "1000", "cardId", "", "useBalance", "1", "idfa", ""), "");
		InvestedProjectActivity a = open(invested().putExtra("TAG", "invest")); // as the pay screen sends it
		// The share window appears some time after the screen opens, so the test polls for it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.btn_cancel).performClick();
		// the share SDK stand-in signs in to no platform
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageThatFailedLoadsOnTheNextPullUp() throws Exception {
		custodyUser("", "11000.00");
		// Eleven 1000 orders use up the 11000 balance and give one row more than a page of 10.
		for (int i = 0; i < 11; i++) {
			bankConfirm(call(Api.cgtender, "borrowId", "102", "money", "1000", "cardId", "", "useBalance", "1", "idfa", ""), "");
		}
		InvestedProjectActivity a = open(invested());
		ListView raising = list(a, 0);
		assertEquals(11, raising.getAdapter().getCount()); // the header and the first page of 10
		// While backend.down is set, the pull-up load fails. finally clears the flag even if
		// pullUp throws, because the next pull must succeed.
		backend.down = true;
		try {
			pullUp(raising);
		} finally {
			backend.down = false;
		}
		// The second pull-up must request the page that failed, so its single row arrives and the
		// count becomes header + 11 = 12.
		pullUp(raising);
		assertEquals(12, raising.getAdapter().getCount());
	}

	/** Scrolls the list to its end, drags it up and waits for the reply. */
	private static void pullUp(ListView list) throws Exception {
		// Bringing the last row into view puts the list at its end, where a drag up loads more.
		shownRow(list, list.getCount() - 1);
		View v = (View) list.getParent().getParent(); // the pull-to-refresh view around the list
		long t = android.os.SystemClock.uptimeMillis();
		int[] drag = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < drag.length; i++) {
			// Event times step by 10 ms and y goes 400, 250, 100, 100, which is a 300 px drag
			// upward.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, drag[i], 100, 400 - Math.min(i, 2) * 150, 0));
		}
		settle();
	}
}
