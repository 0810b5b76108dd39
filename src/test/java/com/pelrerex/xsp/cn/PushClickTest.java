/*
 * Builds a UMessage from key/value pairs and passes it to the app's registered push click handler.
 * It then checks the activity intent the handler starts. Action 1 opens HomeWebActivity with the
 * URL, action 2 opens ArticleDetailActivity with the product id, and action 3 depends on the
 * stored islogin flag. Actions 4 and 5 open fixed screens, and an unknown action starts nothing.
 */
package com.pelrerex.xsp.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.HomeWebActivity;
import com.pelrerex.xsp.cn.activity.LoginActivity;
import com.pelrerex.xsp.cn.activity.MineBonusActivity;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push notification click opens the screen its action names. */
public class PushClickTest extends AppTestBase {

	@Test
	public void eachActionOpensItsScreen() throws Exception {
		Intent web = click("action", "1", "url", backendUrl("/topic/april_share"));
		assertEquals(HomeWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(backendUrl("/topic/april_share"), web.getStringExtra("moreurl"));
		// The flags must match exactly, so any extra flag fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, web.getFlags());
		Intent detail = click("action", "2", "product_id", "102");
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("ID"));
		assertEquals(LoginActivity.class.getName(), click("action", "3").getComponent().getClassName());
		// Setting the stored login flag changes where action 3 leads, from login to the home
		// screen.
		fh().putString("islogin", "true");
		assertEquals(HomeTabActivity.class.getName(), click("action", "3").getComponent().getClassName());
		assertEquals(HomeTabActivity.class.getName(), click("action", "4").getComponent().getClassName());
		assertEquals(MineBonusActivity.class.getName(), click("action", "5").getComponent().getClassName());
		assertNull(click("action", "9"));
		// a click reads its own notification's keys only: an action 2 without an id names none
		assertNull(click("action", "2").getStringExtra("ID"));
	}

	/**
	 * Pairs are read as key, value. An odd count throws ArrayIndexOutOfBoundsException at extras[i
	 * + 1]. The looper is not run, so only activities started synchronously by the handler are
	 * seen.
	 */
	private static Intent click(String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		for (int i = 0; i < extras.length; i += 2) {
			msg.extra.put(extras[i], extras[i + 1]);
		}
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
		return nextStarted();
	}

	private static String backendUrl(String path) {
		// The backend URL that AppTestBase set.
		return System.getProperty("xsp.backend") + path;
	}
}
