/*
 * Robolectric test of the discover tab's campaign list. It waits for rows to load, checks a
 * running row and an ended row, then taps rows to see which screen each opens. A campaign with
 * share fields, one with a page, and one with no action each lead somewhere different.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;

/** The discover tab's campaigns. */
public class DiscoverTest extends AppTestBase {

	@Test
	public void discoverTabListsCampaignsAndOpensThem() throws Exception {
		HomeTabActivity a = homeTab(R.id.home_tab_more);
		final ListView list = (ListView) a.findViewById(R.id.lv_found);
		// Each poll moves the clock by 50 ms so the list's loading can finish; the wait ends once
		// a row is laid out.
		waitFor(() -> {
			later(50);
			return list.getChildCount() > 0;
		});
		View running = shownRow(list, 0);
		assertEquals("幸运大转盘", ((TextView) running.findViewById(R.id.text_des)).getText().toString());
		assertEquals("2024-01-01", ((TextView) running.findViewById(R.id.text_date)).getText().toString());
		// A running campaign hides the over label; the ended one at index 2 shows both the mask
		// and the label.
		assertEquals(View.GONE, running.findViewById(R.id.tv_activity_over).getVisibility());
		View ended = shownRow(list, 2);
		assertEquals("春节出借加息", ((TextView) ended.findViewById(R.id.text_des)).getText().toString());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_mask).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_activity_over).getVisibility());

		// a campaign with share fields opens the shareable page, the wheel as Type 5
		list.performItemClick(shownRow(list, 0), 0, 0);
		Intent wheel = started(NoticeWebActivity.class);
		assertEquals("5", wheel.getStringExtra("Type"));
		assertEquals("幸运大转盘", wheel.getStringExtra("shareTitle"));
		// one without them opens the campaign page
		list.performItemClick(shownRow(list, 1), 1, 0);
		Intent page = started(ActWebActivity.class);
		assertEquals(Api.cgluckurl + "topic/april_share", page.getStringExtra("moreurl"));
		// one that has no action opens nothing
		list.performItemClick(shownRow(list, 3), 3, 0);
		assertEquals(null, nextStarted());
	}
}
