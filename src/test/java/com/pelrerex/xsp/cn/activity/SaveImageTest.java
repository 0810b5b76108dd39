/*
 * Runs in native graphics mode, so the downloaded image is decoded as it would be on a device. The
 * test sets the WebView's hit-test result by hand and then fires the long-click listener directly.
 * An unknown hit does nothing. An image hit downloads the image, shows two toasts, and broadcasts
 * a media-scanner request for a non-empty file.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelrerex.xsp.cn.AppTestBase;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

/** A long press on a page's image saves it to the gallery (decoded as a device does). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTest extends AppTestBase {

	@Test
	public void longPressOnAnImageSavesIt() throws Exception {
		NoticeWebActivity a = open(new Intent(RuntimeEnvironment.getApplication(), NoticeWebActivity.class)
				.putExtra("url", Api.cgluckurl + "topic/april_share"));
		WebView web = (WebView) a.findViewById(R.id.web_about);
		// pressing on text does nothing
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		longPress(web);
		later(500);
		// Half a second on, no toast has appeared, so a press that does not land on an image is
		// ignored.
		assertNull(ShadowToast.getLatestToast());

		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				Api.cgimghost + "/img/share/wheel.png"));
		longPress(web);
		// Waiting for two toasts covers both the download toast and the gallery toast, which
		// arrive in that order.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("下载完成"));
		assertEquals("图片保存图库成功", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is the scan request, and its data path points at the saved file,
		// which must hold bytes.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(new File(scan.getData().getPath()).length() > 0);
	}

	/** A long press as the WebView hands it on (Robolectric's WebView has no engine to pass it through). */
	private static void longPress(WebView web) {
		shadowOf(web).getOnLongClickListener().onLongClick(web);
	}
}
