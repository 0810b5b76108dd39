/*
 * Robolectric tests of the home tab's dashboard. waitCard waits until the recommended loan card
 * has loaded and dismisses the popup the tab opens over it. The tests then check the texts and
 * counts the tab shows, tap each area, and read the intents that result. Pull-down runs the load
 * again: it picks up content the test backend publishes, and with no network it stops at once with
 * a toast. Clock moves with later drive both the loading waits and the notice ticker.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: the backend's dashboard, pull-down and taps. */
public class HomeTabTest extends AppTestBase {

	@Test
	public void homeShowsTheBackendsDashboardAndTapsOpenWhatTheyName() throws Exception {
		HomeTabActivity a = open(HomeTabActivity.class);
		waitCard(a);
		assertEquals("9.0%", text(a, R.id.tv_apr));
		assertEquals("+1.0%", text(a, R.id.apradd));
		assertEquals("新手专享101期", text(a, R.id.abbreviation));
		// Amounts are shown in units of 万, with a thousands separator on the larger one.
		assertEquals("865万", text(a, R.id.tv_totalProfit));
		assertEquals("12,580万", text(a, R.id.tv_total));
		// Only the form of the safe-days count is checked, since the test does not fix its number.
		assertTrue(text(a, R.id.tv_safeday).matches("\\d+天"));
		assertEquals("平台资金已接入银行存管系统", text(a, R.id.notice_content));
		assertEquals("系统升级维护公告", text(a, R.id.myTextView));
		assertEquals("四月运营报告", text(a, R.id.information_title_one));
		ViewPager banner = (ViewPager) a.findViewById(R.id.vp_img);
		assertEquals(3, banner.getAdapter().getCount());
		GridView icons = (GridView) a.findViewById(R.id.gd_icon);
		assertEquals(4, icons.getAdapter().getCount());

		// taps
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent web = started(NoticeWebActivity.class);
		assertEquals(Api.cgluckurl + "draw/wheel", web.getStringExtra("url"));
		assertEquals("5", web.getStringExtra("Type"));
		a.findViewById(R.id.myTextView).performClick();
		web = started(MoreWebActivity.class);
		assertEquals(Api.luckurl + "/More/getArticleById?id=101&source=android", web.getStringExtra("moreurl"));
		click(a, R.id.tv_more);
		assertEquals("row_announcement", nextStarted().getStringExtra("TGA"));
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		web = started(AccountWebView.class);
		assertEquals("新手指引", web.getStringExtra("TGA"));
		click(a, R.id.list_news);
		assertTrue(nextStarted().getStringExtra("url").endsWith("More/getArticleById?id=201&source=android"));
		click(a, R.id.home_invest_btn);
		Intent detail = started(ArticleDetailActivity.class);
		assertEquals("101", detail.getStringExtra("ID"));
		assertEquals("MAIN", detail.getStringExtra("TAG"));

		// pull-down reloads; with no network it stops and says so
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_article);
		// setRefreshing starts a reload; afterwards the banner still counts 3, so the reload
		// replaced the pages rather than adding to them.
		list.setRefreshing();
		waitFor(() -> !list.isRefreshing());
		assertEquals(3, banner.getAdapter().getCount());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pull stops at once and the toast says the network is not
		// connected; ShadowToast.reset first makes that toast the latest one.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		list.setRefreshing();
		assertFalse(list.isRefreshing());
		assertEquals(a.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tickerOpensTheNoticeItShowsAfterTheHomeTabsReopen() throws Exception {
		// The tab is opened twice, and the ticker is checked on the second instance.
		open(HomeTabActivity.class);
		HomeTabActivity a = open(HomeTabActivity.class);
		waitCard(a);
		// Four 3-second steps move the notice ticker on; after them it shows another notice, and a
		// tap opens that one.
		for (int i = 0; i < 4; i++) {
			later(3000);
		}
		assertEquals("劳动节假期提现到账安排", text(a, R.id.myTextView));
		a.findViewById(R.id.myTextView).performClick();
		assertEquals(Api.luckurl + "/More/getArticleById?id=102&source=android", nextStarted().getStringExtra("moreurl"));
	}

	@Test
	public void pullDownShowsNewlyPublishedInformation() throws Exception {
		HomeTabActivity a = open(HomeTabActivity.class);
		waitCard(a);
		// The published item is withdrawn in finally, so later tests see the original content even
		// if this one fails.
		backend.content.publish("204", "Information", "五月运营报告");
		try {
			((PullToRefreshListView) a.findViewById(R.id.lv_article)).setRefreshing();
			waitFor(() -> {
				later(50);
				return text(a, R.id.information_title_one).equals("五月运营报告");
			});
			// The new item takes the first slot, and the previous first item moves to the second.
			assertEquals("四月运营报告", text(a, R.id.information_title_two));
		} finally {
			backend.content.withdraw("204");
		}
	}

	/** Waits for the recommended loan card, then closes the popup the tab opened over it. */
	private static void waitCard(final HomeTabActivity a) throws Exception {
		waitFor(() -> {
			later(50);
			return a.findViewById(R.id.tv_apr) != null && text(a, R.id.tv_apr).length() > 0;
		});
		ShadowDialog.getLatestDialog().dismiss();
	}
}
