/*
 * Checks the notice list, and the web screens that show a notice or a news item, through the
 * shadows for WebView, ConnectivityManager, dialogs and toasts. The list test reads a row, opens
 * it, and then runs pull-to-refresh with the network on and then off. The second test opens both
 * web screens with the intents the home tab sends, and fetches each loaded URL to check the page
 * text.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices and news: the notice list, a notice page, and the home ticker's news page. */
public class NoticeTest extends AppTestBase {

	@Test
	public void noticeListShowsTheNoticesAndOpensOne() throws Exception {
		final NoticeListActivity a = open(NoticeListActivity.class);
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_article);
		final ListView list = pull.getRefreshableView();
		// The notice row sits at child 1 and position 1, so the wait needs at least two children,
		// and each poll lets 50 ms pass.
		waitFor(() -> {
			later(50);
			return list.getChildCount() > 1;
		});
		View row = list.getChildAt(1);
		assertEquals("系统升级维护公告", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2024-05-20", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		list.performItemClick(row, 1, 0);
		Intent about = nextStarted();
		assertEquals("101", about.getStringExtra("article_id"));
		AboutActivity page = open(about);
		String url = shadowOf((WebView) page.findViewById(R.id.web_about)).getLastLoadedUrl();
		// The page URL is the notice API with "=101" appended, the article_id that the row passed.
		assertEquals(Api.api_borrow_notice + "=101", url);
		assertTrue(fetch(url).contains("系统升级维护公告"));

		// pull-down reloads and stops; with no network it stops and says so
		pull.setRefreshing();
		// Letting the online refresh end first keeps the offline step below from starting while a
		// refresh is still running.
		waitFor(() -> !pull.isRefreshing());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		pull.setRefreshing();
		// Checked at once, with no wait: when there is no active network, the refresh is stopped
		// right away and the unconnected toast is shown.
		assertFalse(pull.isRefreshing());
		assertEquals(a.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tickerNewsAndBannerPagesLoadTheBackendsPages() throws Exception {
		// the intents the home tab's ticker and banner send
		String news = Api.luckurl + "/More/getArticleById?id=102&source=android";
		MoreWebActivity more = open(new Intent(RuntimeEnvironment.getApplication(), MoreWebActivity.class)
				.putExtra("moreurl", news).putExtra("TGA", "news"));
		assertEquals("资讯", text(more, R.id.tv_head_title));
		WebView wv = (WebView) more.findViewById(R.id.web_view);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The screen appends "?source=android" even though the news URL already has a query, so
		// only the prefix is compared.
		assertTrue(url.startsWith(news + "?source=android"));
		assertTrue(fetch(url).contains("劳动节假期提现到账安排"));
		// The loading dialog stays up until the WebViewClient reports that the page finished,
		// which is why onPageFinished is called by hand here.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String custody = Api.cgluckurl + "topic/intro_bank_custody";
		NoticeWebActivity notice = open(new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class)
				.putExtra("url", custody));
		assertEquals(notice.getString(R.string.about_notice), text(notice, R.id.tv_head_title));
		url = shadowOf((WebView) notice.findViewById(R.id.web_about)).getLastLoadedUrl();
		assertTrue(url.startsWith(custody + "?source=android"));
		assertTrue(fetch(url).contains("银行存管介绍"));
	}
}
