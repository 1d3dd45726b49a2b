/*
 * Drives Splash, Welcome and MainTVActivity through Robolectric against the local ContentServer to
 * check the start of the app: the server's update offer with its download, cancel, back and
 * network-drop paths, the offer to install a file already downloaded, the splash's start pictures,
 * the guide pages, the main screen's tabs and header buttons, the double back press that ends the
 * app, and the pruning of old history. nextStarted reads intents started through the application,
 * and each read consumes one, so a null afterwards means nothing else was started. dialogWhen
 * tells dialogs apart by the label on their ok button: 确定 on an update offer, 立即安装 on an install
 * prompt.
 */
package com.smart.bengbu;

import static com.smart.TestKit.later;
import static com.smart.TestKit.settle;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smart.TestKit;
import com.smart.ado.SmartDao;
import com.smart.entity.History;
import com.smart.nettv.fragment.BianMingFragment;
import com.smart.nettv.fragment.Information_newFragment;
import com.smart.nettv.fragment.ListsubjectFragment;
import com.smart.nettv.fragment.MyFragment;
import com.smart.tools.CommonUtil;
import com.smart.tools.DateUtil;
import com.smart.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;

import cms.ContentServer;

/** Start-up jobs beside AppStartTest: update offer, start pictures, guide swipes, main screen, history pruning. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/**
	 * Consumes the intent it returns, so two calls in a row never give the same start.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static Dialog dialogWhen(String text) {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok)).getText().toString().equals(text), 10000));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void updateOfferShowsServerMessageAndCancelOrBackGoesOn() {
		// Each update test sets its own version on the server before building the splash, so the
		// splash finds an offer.
		ContentServer.setUpdateVersion(998);
		Robolectric.buildActivity(Splash.class).setup();
		Dialog offer = dialogWhen("确定");
		assertEquals("修复已知问题，提升播放体验。", text(offer, R.id.dialog_messge));
		offer.findViewById(R.id.dialog_cancel).performClick();
		// Without a saved versionCode the start goes on to the Welcome guide; the start picture
		// tests save one and go to MainTVActivity instead.
		later(500);
		assertEquals(Welcome.class.getName(), nextStarted().getComponent().getClassName());

		// Back on the offer goes on with the start too, once
		Robolectric.buildActivity(Splash.class).setup();
		Dialog second = dialogWhen("确定");
		// A whole back press, down then up, is sent to the dialog itself.
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(second.isShowing());
		goesOnToMainOnce();
	}

	/** The start goes on to the main screen, and nothing more opens later (a second main screen, an installer). */
	private void goesOnToMainOnce() {
		Intent[] next = new Intent[1];
		// Polls with a one-second clock step for up to 20 s, then moves another 10 s on so a late
		// second start would be caught by the null check.
		assertTrue(waitFor(() -> {
			later(1000);
			return (next[0] = nextStarted()) != null;
		}, 20000));
		assertEquals(MainTVActivity.class.getName(), next[0].getComponent().getClassName());
		settle(500);
		later(10000);
		assertNull(nextStarted());
	}

	@Test
	public void updateOkDownloadsApkWithProgressThenAsksToInstall() {
		ContentServer.setUpdateVersion(999);
		Robolectric.buildActivity(Splash.class).setup();
		dialogWhen("确定").findViewById(R.id.dialog_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		assertTrue(waitFor(() -> {
			later(100);
			return (install[0] = nextStarted()) != null;
		}, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.getPath().endsWith("/bengbu/update/bengbu_999.apk"));
		assertEquals(64 * 1024, apk.length());
		// 65,536 bytes is 0.0625 MB, shown with two decimals as 0.06M for both the part done and
		// the total.
		assertEquals("0.06M/0.06M", text(progress, R.id.size));
		assertEquals("下载完成", text(progress, R.id.dialog_alert));
		progress.findViewById(R.id.dialog_cancel).performClick(); // back from the installer: the start goes on
		later(500);
		assertEquals(Welcome.class.getName(), nextStarted().getComponent().getClassName());

		// the downloaded file is offered for install at the next start; "稍后安装" goes on with it
		Robolectric.buildActivity(Splash.class).setup();
		// The file finished above makes the next start offer it for install instead of a new
		// download.
		Dialog again = dialogWhen("立即安装");
		again.findViewById(R.id.dialog_ok).performClick();
		// 立即安装 starts the installer on the same file and leaves the prompt open, so its cancel can
		// still be pressed.
		assertEquals(Uri.fromFile(apk), nextStarted().getData());
		again.findViewById(R.id.dialog_cancel).performClick();
		assertTrue(waitFor(() -> {
			later(1000);
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(MainTVActivity.class.getName());
		}, 10000));
		// Left in place, the file would turn the next test's start into an install prompt.
		apk.delete();
	}

	@Test
	public void updateDownloadCutOffOrLeftByBackClosesAndGoesOn() {
		ContentServer.setUpdateVersion(997);
		Robolectric.buildActivity(Splash.class).setup();
		Dialog offer = dialogWhen("确定");
		// The server stops only once the offer is showing, so the check succeeds and only the
		// download fails.
		ContentServer.stop(); // the network drops before the download
		try {
			offer.findViewById(R.id.dialog_ok).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// A failed download must close its progress dialog before the start can go on.
			assertTrue(waitFor(() -> !progress.isShowing(), 10000));
			later(500);
			assertEquals(Welcome.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			// The finally block restarts the server even when an assertion fails, so later tests
			// still find it running.
			ContentServer.start();
		}

		// back on the download: the start goes on, and no installer shows up later
		ContentServer.setUpdateVersion(997);
		Robolectric.buildActivity(Splash.class).setup();
		Dialog again = dialogWhen("确定");
		Dialog progress;
		synchronized (ContentServer.class) { // the server answers the download once back was pressed
			again.findViewById(R.id.dialog_ok).performClick();
			progress = ShadowDialog.getLatestDialog();
			// Gives the progress dialog time to show before back is sent to it.
			settle(100);
			progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		assertFalse(progress.isShowing());
		goesOnToMainOnce();
	}

	/** The picture that the splash shows, or null while it shows none or the bundled one. */
	private static Drawable picture(ImageView iv) {
		Drawable d = iv.getDrawable();
		// Comparing constant states tells the bundled splash picture apart from any picture the
		// splash loaded.
		return d == null || d.getConstantState() == iv.getResources().getDrawable(R.drawable.splash).getConstantState() ? null : d;
	}

	@Test
	public void startPicturesShowOneAfterAnotherThenMain() throws Exception {
		// a fresh Glide: the one of earlier tests may hold loads whose results the looper reset between tests dropped
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		// Saving the running version as versionCode marks this as a later start, which shows start
		// pictures and then goes to the main screen.
		SharedPreferencesUtil.saveData(app, "versionCode", CommonUtil.getAppVersion());
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView iv = (ImageView) splash.findViewById(R.id.splash_bgimage);
		assertTrue(waitFor(() -> picture(iv) != null, 10000));
		Drawable first = picture(iv);
		// After another 3 s a different picture must show; 3.3 s after that nothing has started
		// yet, and 1 s later the main screen has.
		later(3000);
		assertTrue(waitFor(() -> picture(iv) != null && picture(iv) != first, 10000));
		later(3000);
		settle(300);
		assertNull(nextStarted());
		later(1000);
		assertEquals(MainTVActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog()); // no newer version: no update offer
	}

	@Test
	public void startPicturesErrorGoesStraightToMain() {
		SharedPreferencesUtil.saveData(app, "versionCode", CommonUtil.getAppVersion());
		// With the server down the start pictures cannot load, and the splash is expected to reach
		// the main screen within about 2.5 s and finish.
		ContentServer.stop();
		try {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			settle(1500);
			later(1000);
			assertEquals(MainTVActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			ContentServer.start();
		}
	}

	@Test
	public void guideSwipesBothWaysAndOnlyTheLastOpensMain() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		View images = welcome.findViewById(R.id.welcome_images);
		// A swipe from 300 to 100 moves one guide forward; five of them cover the four guides with
		// extras to spare.
		for (int i = 0; i < 5; i++) {
			AppStartTest.swipe(images, 300, 100); // past the last guide it stays there
		}
		AppStartTest.swipe(images, 100, 300);
		// A swipe that does not move, from 100 to 100, opens the main screen only on the last
		// guide, so here it opens nothing.
		AppStartTest.swipe(images, 100, 100);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		AppStartTest.swipe(images, 300, 100);
		AppStartTest.swipe(images, 100, 100);
		assertEquals(MainTVActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void mainScreenTabsAndHeaderButtons() {
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_bottom);
		TextView title = (TextView) main.findViewById(R.id.header_title);
		String[] titles = {"蚌埠广电", "云服务", "活动", "我的"};
		Class<?>[] pages = {Information_newFragment.class, BianMingFragment.class, ListsubjectFragment.class, MyFragment.class};
		// The first tab is visited last, after leaving it, so its title and fragment are checked
		// as a return and not only as the start state.
		for (int i : new int[] {1, 2, 3, 0}) {
			tabs.getChildAt(i).performClick();
			settle(100);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.main_fl).getClass());
		}
		main.findViewById(R.id.header_btn_one).performClick();
		assertEquals(LivingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.header_btn_two).performClick();
		settle(100);
		// Header button two selects the bottom button whose view id is 3, the 我的 tab.
		assertEquals(3, tabs.getCheckedRadioButtonId());
		assertEquals("我的", title.getText().toString());
		assertEquals(MyFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_fl).getClass());
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		SecurityManager keep = System.getSecurityManager();
		int[] exit = {-1};
		// checkPermission allows everything, including putting the old manager back in the finally
		// block; only exit is refused and its status recorded.
		System.setSecurityManager(new SecurityManager() { // the app ends with System.exit(0): refuse it here
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			main.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", TestKit.toast());
			// Waiting over 2,000 ms makes the next press count as a first press again.
			settle(2100); // the app times the presses with the real clock
			main.dispatchKeyEvent(back); // too late: asks again
			assertFalse(main.isFinishing());
			try {
				// The third press comes within two seconds of the second, so the app finishes and
				// calls System.exit, which this manager refuses.
				main.dispatchKeyEvent(back);
			} catch (SecurityException e) {
				// System.exit was refused
			}
		} finally {
			System.setSecurityManager(keep);
		}
		assertTrue(main.isFinishing());
		// The recorded status shows that exit was asked for with status 0.
		assertEquals(0, exit[0]);
	}

	/**
	 * getAll takes a list of days and returns one list of rows per day; the only day asked for is
	 * at index 0, and the DAO is closed after each read.
	 */
	private List<History> history(String day) {
		SmartDao dao = new SmartDao(app);
		List<History> rows = dao.getAll(new String[] {day}).get(0);
		dao.close();
		return rows;
	}

	@Test
	public void startPrunesHistoryOlderThanSevenDays() {
		// Eight days back is outside the seven kept days and six days back is inside them.
		String old = DateUtil.get_day_of_day(-8), recent = DateUtil.get_day_of_day(-6);
		new SmartDao(app).saveHistory(new History(old + " 10:00:00", "旧", 0));
		new SmartDao(app).saveHistory(new History(recent + " 10:00:00", "近", 0));
		Robolectric.buildActivity(MainTVActivity.class).setup();
		assertTrue(waitFor(() -> history(old).isEmpty(), 10000));
		assertEquals("近", history(recent).get(0).getContent());

		SmartDao dao = new SmartDao(app);
		dao.clearAll();
		// With only an old row stored, the pruning must still remove it and leave the table empty.
		dao.saveHistory(new History(old + " 10:00:00", "旧", 0)); // nothing from the last seven days: all goes
		Robolectric.buildActivity(MainTVActivity.class).setup();
		assertTrue(waitFor(() -> history(old).isEmpty(), 10000));
	}
}
