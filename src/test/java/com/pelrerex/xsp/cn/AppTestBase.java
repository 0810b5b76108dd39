/*
 * Shared base for the app tests. One Backend is started per JVM, and its URL is published in the
 * xsp.backend system property. Every AsyncTask the app submits is counted through a replaced
 * executor. The helpers open activities, tap views and read text, toasts and dialogs. The waiting
 * helpers mix real sleeps with runs of the paused main looper until a condition holds. settle
 * waits until no request is counted across one looper run, and it also runs after each test.
 */
package com.pelrerex.xsp.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.fragment.HomeTabActivity;
import com.pelrerex.xsp.cn.view.MyTabRow;
import com.quavetia.store.FileHelper;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.Backend;

/**
 * Runs the app under Robolectric against the replacement backend, started once per test JVM on a
 * free loopback port; the backend setting points the app's Api at it before Api is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * As a static field initializer it runs once, when AppTestBase is initialized, before any
	 * subclass's test code runs.
	 */
	protected static final Backend backend = startBackend();

	private static Backend startBackend() {
		Backend b = Backend.start(0);
		System.setProperty("xsp.backend", "http://127.0.0.1:" + b.port());
		return b;
	}

	/**
	 * Static, so the count is shared by all tests in the JVM. settle after each test brings it
	 * back to zero.
	 */
	private static final AtomicInteger inFlight = new AtomicInteger();

	/** Counts the app's requests (its AsyncTasks) on their way; they still run one after another, as on a device. */
	@Before
	public void countRequests() {
		// The counter goes up before the task is queued and down in finally, so a task that throws
		// is still no longer counted. SERIAL_EXECUTOR keeps the app's tasks in order.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			inFlight.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					r.run();
				} finally {
					inFlight.decrementAndGet();
				}
			});
		});
	}

	/** A reply still on its way when a test ends would land in the next test's screens. */
	@After
	public void answerWhatIsOnItsWay() throws Exception {
		settle();
	}

	/** Builds the activity for the intent the app itself sent, resumes it and waits, as a user does, until it has loaded. */
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		// The cast is unchecked. If the caller's T does not match the intent's component, a
		// ClassCastException shows up at the caller's assignment.
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	protected static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The home screen on one of its tabs, once the tab has loaded. */
	protected static HomeTabActivity homeTab(int tab) throws Exception {
		HomeTabActivity a = open(HomeTabActivity.class);
		// tab is the view id of the tab button to tap.
		click(a, tab);
		settle();
		// Throws away the activities started while the tab loaded, so a later started() sees only
		// what the test triggers.
		drainStarted();
		return a;
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity the app starts, waiting while requests run. */
	protected static Intent started() throws Exception {
		final Intent[] got = new Intent[1];
		// The array lets the lambda hand the intent back, since a lambda cannot assign a local
		// variable.
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	protected static Intent started(Class<?> cls) throws Exception {
		Intent i = started();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The next activity the app starts after a delay: the clock moves on while waiting. */
	protected static Intent launched() throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(() -> {
			// Each round also moves the virtual clock 100 ms, so delayed posts fire. Over the
			// 500-round limit that is up to about 50 s of app time.
			later(100);
			return (got[0] = nextStarted()) != null;
		});
		return got[0];
	}

	/** Forgets the activities started so far. */
	protected static void drainStarted() {
		// The empty body is intended: each nextStarted call removes one intent.
		while (nextStarted() != null) {
		}
	}

	/** Runs the main looper until the condition holds: requests run on background threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// counted in real sleeps: Robolectric's clock stands still while the looper is paused
		for (int i = 0; !condition.call(); i++) {
			// About 500 rounds of 20 ms sleep, roughly 10 s of real time. The condition is checked
			// first, so one that already holds returns without sleeping or idling.
			if (i > 500) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits until every request the app sent is answered and its reply handled. */
	protected static void settle() throws Exception {
		waitFor(() -> {
			// The count is read before idling. When it is already zero, every reply has been
			// posted, and the idle below handles them.
			boolean answered = inFlight.get() == 0; // then every reply is posted to the main looper
			idle();
			// Checked again after the idle because handling a reply can send a new request.
			return answered && inFlight.get() == 0;
		});
	}

	/** Waits until a toast shows, and returns its text. */
	protected static String waitToast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and returns the toast the tap leads to. */
	protected static String clickToast(View v) throws Exception {
		// Reset first so waitToast cannot return a toast shown before the tap.
		ShadowToast.reset();
		v.performClick();
		idle();
		return waitToast();
	}

	protected static String clickToast(Activity a, int id) throws Exception {
		return clickToast(a.findViewById(id));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * setText runs the field's text watchers, the same as typing the whole text at once.
	 */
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

	/** The value shown on the right of a settings row. */
	protected static String content(Activity a, int id) {
		return ((MyTabRow) a.findViewById(id)).getContentText();
	}

	/** Taps a button of the dialog showing last. */
	protected static void inDialog(int id) {
		// Searches the newest dialog's window, not the activity, so ids reused from the screen
		// find the dialog's view.
		ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
		idle();
	}

	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id)).getText().toString();
	}

	/** The alert a screen shows through SimpleDialogFragment (the gesture offer, the update offer), once it shows. */
	protected static AlertDialog alert(FragmentActivity a) throws Exception {
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.DEFAULT_TAG) != null);
		return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.DEFAULT_TAG))
				.getDialog();
	}

	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	/** The view of a ViewPager page whose fragment the pager's adapter made. */
	protected static View page(FragmentActivity a, int position) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages. Position 0 looks up "android:switcher:" + R.id.pager + ":0".
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/** Row pos of the list, scrolled into view as a user would. */
	protected static View shownRow(ListView list, int pos) {
		list.setSelection(pos);
		// Moving the clock lets the scroll and layout run before the child is read.
		later(50);
		// getChildAt counts only laid-out rows. With pos 7 and the first visible row at 5, the row
		// is child 2.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** The stored login state, as the app keeps it. */
	protected static FileHelper fh() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userLoginedInfo);
	}

	/** The stored settings (gesture, push), as the app keeps them. */
	protected static FileHelper config() {
		return new FileHelper(RuntimeEnvironment.getApplication(), Config.file_userConfig);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The page the backend serves at url (Robolectric's WebView loads nothing itself). */
	protected static String fetch(String url) throws Exception {
		try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream one token. An empty body returns "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
