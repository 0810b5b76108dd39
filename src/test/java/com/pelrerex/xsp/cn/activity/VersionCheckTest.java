/*
 * Checks the update offer WelcomeActivity makes. backend.content.release(version, forced, url)
 * sets the release the backend reports, then the welcome screen opens and its alert is read. An
 * optional release can be cancelled, and the app goes on to the guide screen. A forced release
 * hides cancel, queues a DownloadManager request and keeps its id in default SharedPreferences;
 * the completion broadcast then toasts, or starts the installer if the download succeeded. The
 * After method restores release 361 with no link, so other tests see no newer version.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The version check: a newer version on the backend offers the update and downloads it. */
public class VersionCheckTest extends AppTestBase {

	/**
	 * {base} is replaced by the backend address; the forced test sees it as the xsp.backend system
	 * property followed by this path.
	 */
	private static final String URL = "{base}/download/app-362.apk";

	@After
	public void withdrawRelease() {
		// Resets the backend to release 361, the installed version, with no link, so no update is
		// offered afterwards.
		backend.content.release("361", "0", "");
	}

	@Test
	public void newerVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
		backend.content.release("362", "0", URL);
		WelcomeActivity a = open(WelcomeActivity.class);
		AlertDialog d = alert(a);
		assertEquals("您当前的版本过低，请点击升级！", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel goes on after a delay, and later(1500) moves the clock far enough for the guide
		// screen to start.
		later(1500);
		started(GuideActivity.class);
	}

	@Test
	public void aVersionWithMoreDigitsIsNewer() throws Exception {
		// 1000 has more digits than 361, so the check must compare the numbers. Compared as text,
		// "1000" would sort before "361".
		backend.content.release("1000", "0", URL); // installed: 361
		AlertDialog d = alert(open(WelcomeActivity.class));
		assertEquals("您当前的版本过低，请点击升级！", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void forcedUpdateDownloadsAndTheCompletedDownloadIsHandedOn() throws Exception {
		backend.content.release("362", "1", URL);
		WelcomeActivity a = open(WelcomeActivity.class);
		AlertDialog d = alert(a);
		assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(a.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The download id is read back from default preferences under the download_key string,
		// which proves the app stored it there.
		long id = android.preference.PreferenceManager.getDefaultSharedPreferences(a).getLong(a.getString(R.string.download_key), -1);
		String url = shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
		assertEquals(System.getProperty("xsp.backend") + "/download/app-362.apk", url);
		later(1500);
		// With a forced update the welcome screen does not move on, even after the delay.
		assertNull(nextStarted());

		// The request's status is left unset, so this broadcast only gives the completion toast
		// checked below.
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertEquals("下载完成\t", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDownloadedUpdateOpensInAnInstallerAllowedToReadIt() throws Exception {
		backend.content.release("362", "1", URL);
		WelcomeActivity a = open(WelcomeActivity.class);
		press(alert(a), DialogInterface.BUTTON_POSITIVE);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = android.preference.PreferenceManager.getDefaultSharedPreferences(a).getLong(a.getString(R.string.download_key), -1);
		// Marking the request successful is what makes the completion broadcast start the
		// installer.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must be granted read access to the downloaded file's URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
