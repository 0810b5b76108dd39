package com.pelrerex.xsp.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * Runs the app under Robolectric against the replacement backend, started once per test JVM on a
 * free loopback port; the backend setting points the app's Api at it before Api is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final Backend backend = startBackend();

	private static Backend startBackend() {
		Backend b = Backend.start(0);
		System.setProperty("xsp.backend", "http://127.0.0.1:" + b.port());
		return b;
	}

	/** Builds the activity for the intent the app itself sent, and takes it to the resumed state. */
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	protected static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds: requests run on background threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// counted in real sleeps: Robolectric's clock stands still while the looper is paused
		for (int i = 0; !condition.call(); i++) {
			if (i > 500) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits until a toast shows, and returns its text. */
	protected static String waitToast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The page the backend serves at url (Robolectric's WebView loads nothing itself). */
	protected static String fetch(String url) throws Exception {
		try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
