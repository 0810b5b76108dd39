/*
 * Walks through the app screen by screen under Robolectric. It starts WelcomeActivity from a
 * launcher intent and builds each activity the app starts next. For each screen it advances the
 * main looper until the app starts another activity, then saves a PNG of the decor view. The run
 * stops after 12 screens, or when a screen starts nothing within 100 rounds. If a screen holds a
 * ViewPager, the pager moves on one page every 20 quiet rounds, so pagers that lead to the next
 * activity get through.
 */
package com.pelrerex.xsp.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerex.xsp.cn.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the app as Android would (MyApplication, then the launcher activity),
 * runs its looper, follows each activity the app itself starts, and writes a screenshot of each
 * screen to target/screens/. Run it as the README says, with the backend setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		new File("target/screens").mkdirs();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		// next is null once a screen starts nothing, and n caps the walk at 12 screens.
		for (int n = 1; next != null && n <= 12; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = null;
			// At most 100 rounds. Each round sleeps 50 ms of real time so background threads can
			// run, then moves the virtual clock 100 ms, about 10 s per screen.
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				ViewPager pager = pagerIn(screen.getWindow().getDecorView());
				// i % 20 == 19 is true at rounds 19, 39, 59 and so on, which is one swipe every 2
				// s of virtual time.
				if (next == null && i % 20 == 19 && pager != null && pager.getAdapter() != null) {
					// the user swipes on to the next page
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
			View root = screen.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// For example "1-WelcomeActivity.png". The number keeps the files in visit order even
			// when one activity shows up twice.
			String name = n + "-" + screen.getClass().getSimpleName() + ".png";
			try (FileOutputStream out = new FileOutputStream(new File("target/screens", name))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + name);
		}
	}

	/**
	 * Depth-first in child order. Returns the first ViewPager found, or null.
	 */
	private static ViewPager pagerIn(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager p = pagerIn(((ViewGroup) v).getChildAt(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}
}
