/*
 * Saves an account through PreferencesHelper, then sends the connectivity broadcast, and checks
 * whether MyApplication ends up with a current user. ContentServer is started before each test so
 * that login requests get answers. Its asked list records every requested path, which lets a test
 * count login calls.
 */
package com.smart.app;

import static com.smart.TestKit.settle;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioGroup;

import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.tools.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.ContentServer;

/** MyApplication's auto-login with the account an earlier login saved (prefs "bengbu"), when the network comes up. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
	private final MyApplication app = MyApplication.getInstance();

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** The platform's connectivity broadcast, as it comes at start and on every network change. */
	private void networkUp() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void savedAccountLogsInAndMyTabShowsNameAndPoints() {
		// The account is saved before the activity is built, but login waits for the broadcast
		// below, so the tab first shows the logged-out text.
		PreferencesHelper.getInstance().saveUser("tvfan", "tvfan123");
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
		assertTrue(waitFor(() -> texts(main).contains("未登录"), 5000));
		networkUp();
		assertTrue(waitFor(() -> texts(main).contains("tvfan") && texts(main).contains("5积分"), 10000));
		// The logged-in user carries the saved password, not only the name.
		assertEquals("tvfan123", app.getCurrentUser().getPassword());
	}

	@Test
	public void nothingSavedOrRefusedPasswordStaysLoggedOut() {
		networkUp(); // nothing saved: no login request
		settle(500);
		assertNull(app.getCurrentUser());

		PreferencesHelper.getInstance().saveUser("tvfan", "old-password");
		networkUp();
		// The request runs off the main thread, so the test waits until the server has seen the
		// login path before checking the outcome.
		assertTrue(waitFor(() -> ContentServer.asked.contains("/do/firststage_myapi/login.php"), 10000));
		settle(500);
		assertNull(app.getCurrentUser());
		// Exactly one login request was made: a refused password is not tried again.
		assertEquals(1, ContentServer.asked.stream().filter(p -> p.endsWith("login.php")).count());
	}
}
