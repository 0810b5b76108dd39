/*
 * Robolectric tests of the popup the home tab shows. Normally it is a campaign that opens its
 * shareable page when tapped and then closes. On a first run without login it is an offer that
 * opens the pre-login screen. popup waits for the dialog that holds home_dialog.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home popup: the campaign, or on a first run without login the registration offer. */
public class HomePopupTest extends AppTestBase {

	@Test
	public void campaignPopupOpensTheCampaignAndCloses() throws Exception {
		open(HomeTabActivity.class);
		Dialog d = popup();
		d.findViewById(R.id.home_dialog).performClick();
		idle();
		Intent web = started(NoticeWebActivity.class);
		assertEquals(Api.cgluckurl + "draw/wheel", web.getStringExtra("url"));
		assertEquals("幸运大转盘", web.getStringExtra("shareTitle"));
		assertFalse(d.isShowing());
	}

	@Test
	public void firstRunWithoutLoginOffersRegistration() throws Exception {
		// Setting frist to true makes the tab treat this launch as a first run.
		fh().putShareProf("frist", "true");
		open(HomeTabActivity.class);
		Dialog d = popup();
		d.findViewById(R.id.home_dialog).performClick();
		idle();
		started(PreLoginActivity.class);

		// Forgetting the first dialog keeps popup from returning it at once, so it has to wait for
		// the second tab's popup.
		ShadowDialog.reset();
		open(HomeTabActivity.class);
		d = popup();
		d.findViewById(R.id.home_colse).performClick();
		assertFalse(d.isShowing());
		// Closing the popup with home_colse starts nothing.
		assertEquals(null, nextStarted());
	}

	private static Dialog popup() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.home_dialog) != null);
		return ShadowDialog.getLatestDialog();
	}
}
