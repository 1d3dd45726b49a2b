package com.smart.bengbu;

import static com.smart.TestKit.texts;
import static com.smart.TestKit.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.ContentServer;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): starts the app the way Android does, from the
 * launcher activity, against the content-server stand-in, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a));
	}

	@Test
	public void start() {
		ContentServer.start();
		System.out.println("== Splash (first start)");
		Intent next = AppStartTest.launch();
		Activity welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		View images = welcome.findViewById(R.id.welcome_images);
		// The first three swipes go right to left to the next guide. On the fourth guide a touch
		// that does not move (100 to 100) opens the main screen.
		for (int i = 1; i <= 4; i++) {
			System.out.println("== Welcome: guide " + i + " of 4");
			AppStartTest.swipe(images, i < 4 ? 300 : 100, 100);
		}
		// The main screen gets the intent the guide started it with.
		open(org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity());
		System.out.println("== Splash (later start: start pictures)");
		open(AppStartTest.launch());
		ContentServer.stop();
	}

	static void open(Intent intent) {
		final Activity main = Robolectric.buildActivity(MainTVActivity.class, intent).setup().get();
		// The wait's result is ignored. After 10 s the screen is printed with whatever it shows by
		// then.
		waitFor(() -> texts(main).size() > 12, 10000);
		show(main);
	}
}
