/*
 * Steps through the start flow from Splash to the guide screen and then to MainTVActivity. Each
 * hand-off is checked through the intent the previous screen starts. The next activity is then
 * built by hand from that intent, since nothing runs it automatically. ContentServer answers the
 * update check and the column requests.
 */
package com.smart.bengbu;

import static com.smart.TestKit.texts;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.smart.TestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cms.ContentServer;

/** The launcher's start flow: update check, guide on the first start, start pictures later, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** Launches Splash and returns the intent of the screen it hands on to. */
	static Intent launch() {
		// Splash hands on only after a delay, so each round moves the app's clock on a second and
		// polls for a started activity, for up to 20 s of real time.
		final Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> {
			TestKit.later(1000);
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		}, 20000));
		// Splash must close itself, so that Back from the next screen does not return to it.
		assertTrue(splash.isFinishing());
		return next[0];
	}

	/**
	 * A gesture of two events, down at fromX and up at toX, 50 ms apart with y fixed at 100; going
	 * from 300 to 100 is a swipe to the left.
	 */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void firstStartShowsGuideThenMainScreenWithColumns() {
		Intent next = launch();
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		View images = welcome.findViewById(R.id.welcome_images);
		swipe(images, 100, 100); // a tap on the first guide does nothing
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		// Three swipes to the left reach the last guide page, where a tap then opens the main
		// screen.
		for (int i = 0; i < 3; i++) {
			swipe(images, 300, 100);
		}
		swipe(images, 100, 100);
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTVActivity.class.getName(), main.getComponent().getClassName());

		ActivityController<MainTVActivity> c = Robolectric.buildActivity(MainTVActivity.class, main).setup();
		// The column names come from ContentServer, so the test waits for one of them before
		// checking the bottom tabs.
		assertTrue(waitFor(() -> texts(c.get()).contains("要闻"), 10000));
		assertTrue(texts(c.get()).containsAll(java.util.Arrays.asList("蚌埠广电", "云服务", "活动", "我的")));
	}
}
