/*
 * Drives the 我的 tab screens through Robolectric against the local ContentServer: the settings and
 * 版权 pages opened from the main screen, then the personal centre's login state, cache cleaning,
 * update check, switches, seven-day history and feedback form. The helpers build the shared
 * set-up: fillCaches puts exactly 3 MB into the app's static cache folders, answer presses a
 * button on the newest alert dialog, start builds whatever screen a recorded intent names, and
 * fromMyTab chains them from the main screen. Each test starts the server and clears the current
 * user first, so no test inherits a login or a server left stopped.
 */
package com.smart.bengbu;

import static com.smart.TestKit.drag;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.TestKit;
import com.smart.ado.SmartDao;
import com.smart.app.MyApplication;
import com.smart.entity.History;
import com.smart.entity.News;
import com.smart.nettv.vod.VodAboutActivity;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.player.NewsPlayer;
import com.smart.tools.FileUtil;
import com.smart.tools.PreferencesHelper;
import com.smart.user.UserLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import cms.ContentServer;

/** 我的 → 关于 (settings) and 版权 (about); the personal centre with its switches, history and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Each test needs the server up before any screen is built, because screens request
		// content as soon as they are created.
		ContentServer.start();
		// A user logged in by an earlier test would otherwise change what 我的 and the personal
		// centre show.
		MyApplication.getInstance().setCurrentUser(null);
	}

	/**
	 * The file is written as bytes zeros and replaces any file of the same name; mkdirs leaves an
	 * existing folder as it is.
	 */
	static void fill(String dir, String name, int bytes) throws IOException {
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(new byte[bytes]);
		out.close();
	}

	/** One MB in each of the picture cache, the update folder and the favourites folder. */
	static void fillCaches() throws IOException {
		// The cache folders are the app's static ones, shared with the tests that ran before.
		FileUtil.deleteFile(ImageLoader.getInstance().getDiskCache().getDirectory().getPath());
		// Deleting the folders first makes the total exactly three files, whatever earlier tests
		// left there.
		FileUtil.deleteFile(FileUtil.APK_PATH);
		FileUtil.deleteFile(FileUtil.COLLEC);
		// 1 << 20 is 1,048,576 bytes, so the three files together make the "3M" the screens are
		// expected to show.
		fill(ImageLoader.getInstance().getDiskCache().getDirectory().getPath(), "pic", 1 << 20);
		fill(FileUtil.APK_PATH, "bengbu_9.apk", 1 << 20);
		fill(FileUtil.COLLEC + "/news", "type_news1001", 1 << 20);
	}

	/**
	 * A zero sum shows the files themselves are gone, not just that the size label changed.
	 */
	static void assertCachesEmpty() {
		assertEquals(0, FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory())
				+ FileUtil.getFolderSize(new File(FileUtil.APK_PATH)) + FileUtil.getFolderSize(new File(FileUtil.COLLEC)));
	}

	/**
	 * which is one of the DialogInterface.BUTTON_* constants; idling the main looper runs what the
	 * click posted, so the screen's text is updated before the caller asserts on it.
	 */
	static void answer(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric only records a started intent and creates nothing, so the next screen is built
	 * here from the class its component names.
	 */
	static Activity start(Intent next) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Opens 我的 on the main screen and clicks one of its rows; returns the screen it opens. */
	static Activity fromMyTab(int row) throws Exception {
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// The child of the bottom bar with view id 3 is the tab that holds the 我的 rows.
		main.findViewById(R.id.main_bottom).findViewById(3).performClick();
		// The row views appear only after the tab's fragment is attached, so they are polled for
		// instead of read at once.
		assertTrue(waitFor(() -> main.findViewById(row) != null, 5000));
		main.findViewById(row).performClick();
		// getNextStartedActivity consumes the intent, so a second call would not see this one
		// again.
		return start(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void settingsShowCacheClearItAndCheckForUpdate() throws Exception {
		// The caches are filled before the screen opens, so the size it reads when it is created
		// is the 3 MB.
		fillCaches();
		Activity settings = fromMyTab(R.id.my_about);
		assertTrue(settings instanceof CommonActivity);
		assertTrue(texts(settings).containsAll(Arrays.asList("关于", "3M", "V1.0")));

		settings.findViewById(R.id.setting_clean_cache).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE); // 取消 keeps everything
		assertTrue(texts(settings).contains("3M"));
		settings.findViewById(R.id.setting_clean_cache).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(texts(settings).contains("0.00M"));
		assertCachesEmpty();
		// The 清理完成 toast is read only after the clock moves 600 ms on, so it is expected to come
		// after a delay rather than with the click.
		TestKit.later(600);
		assertEquals("清理完成", toast());

		settings.findViewById(R.id.setting_version_update).performClick();
		// No update version is set in this test, so the check ends in a toast and not in an offer
		// dialog.
		assertTrue(waitFor(() -> "当前是最新版本".equals(toast()), 10000));
	}

	@Test
	public void updateDownloadsAgainAfterACancelledDownload() throws Exception {
		// With an update version set on the server, each press of the update row shows an offer
		// dialog.
		ContentServer.setUpdateVersion(996);
		Activity settings = fromMyTab(R.id.my_about);
		// Round 0 accepts and then cancels the download; round 1 accepts and lets it finish, so
		// exactly one install intent is expected.
		for (int round = 0; round < 2; round++) {
			settings.findViewById(R.id.setting_version_update).performClick();
			// Waiting for the dialog_messge view picks the offer dialog and not a progress dialog
			// left from the round before.
			assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_messge) != null, 10000));
			synchronized (ContentServer.class) { // the first download is cancelled before the server answers it
				// After dialog_ok the newest dialog is the download's, so the cancel clicked next
				// is the one on the download dialog.
				ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
				if (round == 0) {
					ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
				}
			}
			// Gives the cancelled download and its dialog time to wind down before the next press.
			TestKit.settle(300);
		}
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] install = new Intent[1];
		assertTrue(waitFor(() -> {
			// Each poll moves the clock 100 ms so the download's posted steps can run.
			TestKit.later(100);
			return (install[0] = shadowOf(settings).getNextStartedActivity()) != null;
		}, 10000));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file must hold the whole 65,536-byte download; deleting it keeps a later start from
		// finding a downloaded update in the folder.
		assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
		new File(install[0].getData().getPath()).delete();
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Activity about = fromMyTab(R.id.my_banquan);
		assertTrue(about instanceof VodAboutActivity);
		assertTrue(texts(about).containsAll(Arrays.asList("蚌埠广电", "版本号：1.0")));
		// Both drags move 200 px right at the same height, so only where they start decides
		// whether the page closes.
		drag(about.getWindow().getDecorView(), 100, 200, 300, 200); // a swipe from mid-screen stays
		assertFalse(about.isFinishing());
		drag(about.getWindow().getDecorView(), 5, 200, 205, 200); // one from the left edge closes it
		assertTrue(about.isFinishing());
	}

	@Test
	public void personalCentreLogsInAndOutAndOpensItsRows() throws Exception {
		// Saved credentials with no current user: the connectivity broadcast below is what lets
		// the app log in with them.
		PreferencesHelper.getInstance().saveUser("13800000001", "123456"); // an earlier login, logged in again by the network
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		main.findViewById(R.id.main_bottom).findViewById(3).performClick();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The 我的 tab must show the logged-in user, not just the application holding one.
		assertTrue(waitFor(() -> MyApplication.getInstance().getCurrentUser() != null && !texts(main).contains("未登录"), 10000));
		// The caches are filled after the login and before the personal centre is built, so it
		// reads 3M.
		fillCaches();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertTrue(texts(pc).containsAll(Arrays.asList("欢迎小王", "注销", "3M", "V1.0")));

		pc.findViewById(R.id.login_status).performClick(); // 注销 asks first
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming 注销 clears the application's user, updates the personal centre at once and,
		// shortly after, the 我的 tab.
		assertNull(MyApplication.getInstance().getCurrentUser());
		assertTrue(texts(pc).containsAll(Arrays.asList("您还没有登录", "点击登录")));
		assertTrue(waitFor(() -> texts(main).contains("未登录"), 5000));
		// A second connectivity broadcast gives the app the same chance to log in that it used at
		// the start.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestKit.settle(500);
		assertNull(MyApplication.getInstance().getCurrentUser()); // the saved login is forgotten
		pc.findViewById(R.id.login_status).performClick();
		// Logged out, the same login_status row opens the login screen instead of asking to log
		// out.
		assertEquals(UserLogin.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());

		pc.findViewById(R.id.setting_clean).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(texts(pc).contains("0.00M"));
		assertCachesEmpty();
		pc.findViewById(R.id.setting_updata).performClick();
		assertTrue(waitFor(() -> "当前是最新版本".equals(toast()), 10000));

		// rows[i] must open screens[i]; each intent is consumed on reading, so every pass sees
		// only the one its own click started.
		int[] rows = { R.id.setting_about, R.id.setting_collection, R.id.setting_history, R.id.setting_questionback };
		Class<?>[] screens = { VodAboutActivity.class, VodCollectionActivity.class, HistoryActivity.class, QuestionBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			pc.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Builds a news player for news 1001 and waits until it either shows the video or its control
	 * mask; true only if it plays at once with no mask.
	 */
	static boolean autoPlayed() {
		News n = new News();
		n.setId(1001);
		n.setPic(Arrays.asList(""));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NewsPlayer.class);
		it.putExtra("send_object", n);
		NewsPlayer player = Robolectric.buildActivity(NewsPlayer.class, it).setup().get();
		View video = player.findViewById(R.id.mp_videoview);
		assertTrue(waitFor(() -> video.getVisibility() == View.VISIBLE || player.findViewById(R.id.mp_control_mask).isShown(), 10000));
		return video.getVisibility() == View.VISIBLE && !player.findViewById(R.id.mp_control_mask).isShown();
	}

	@Test
	public void switchesKeepTheirSettingsForThePlayers() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		android.widget.Switch auto = (android.widget.Switch) pc.findViewById(R.id.settig_auto_play);
		android.widget.Switch hard = (android.widget.Switch) pc.findViewById(R.id.settig_hard_decoding);
		// Both switches are off on a fresh install, and with auto play off the player stops at its
		// mask.
		assertFalse(auto.isChecked() || hard.isChecked());
		assertFalse(autoPlayed());
		auto.performClick();
		hard.performClick();
		// A second personal centre reads the switches back, which shows they were stored and not
		// only held by the old views.
		pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertTrue(((android.widget.Switch) pc.findViewById(R.id.settig_auto_play)).isChecked());
		assertTrue(((android.widget.Switch) pc.findViewById(R.id.settig_hard_decoding)).isChecked());
		// Hard decoding is kept as is_hard_decoding in the bengbu preferences file; mode 0 is
		// MODE_PRIVATE.
		assertEquals(true, RuntimeEnvironment.getApplication().getSharedPreferences("bengbu", 0).getBoolean("is_hard_decoding", false));
		assertTrue(autoPlayed());
	}

	/**
	 * A fresh group header is built and its two labels joined by one space, e.g. "今天 共1条".
	 */
	static String group(ExpandableListView list, int i) {
		View v = list.getExpandableListAdapter().getGroupView(i, false, null, list);
		return ((TextView) v.findViewById(R.id.history_groud_title_time)).getText() + " "
				+ ((TextView) v.findViewById(R.id.history_groud_title_count)).getText();
	}

	@Test
	public void historyShowsSevenDaysAndClearsThem() throws Exception {
		// Only days[0] and days[3] are used; the blanks keep each index equal to its group, so
		// days[3], three days back, is group 3.
		String[] days = { java.time.LocalDate.now().toString(), "", "", java.time.LocalDate.now().minusDays(3).toString() };
		// Type 0 is expected to show as 类型：新闻 and type 4 as 类型：图片.
		new SmartDao(RuntimeEnvironment.getApplication()).saveHistory(new History(days[0] + " 10:00:00", "今天的新闻", 0));
		new SmartDao(RuntimeEnvironment.getApplication()).saveHistory(new History(days[3] + " 09:00:00", "三天前的图片", 4));
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.setting_history).performClick();
		Activity history = start(shadowOf(pc).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.history_expandablelistview);
		// One group per day for seven days, empty days included, as group 1 shows with 共0条.
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		assertEquals("今天 共1条", group(list, 0));
		assertEquals("昨天 共0条", group(list, 1));
		assertEquals(days[3] + " 共1条", group(list, 3));
		assertTrue(texts(history).containsAll(Arrays.asList("今天的新闻", "类型：新闻")));
		// Today's entry is already in the view tree, while the one from three days back appears
		// only after its group is expanded and the looper idled.
		list.expandGroup(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(history).containsAll(Arrays.asList("三天前的图片", "类型：图片")));

		// Clearing today empties group 0 only; pressing it again with nothing left gives a
		// different toast, and the same holds for clearing all.
		history.findViewById(R.id.history_clear_today).performClick();
		assertEquals("删除成功", toast());
		assertEquals("今天 共0条", group(list, 0));
		assertEquals(days[3] + " 共1条", group(list, 3));
		history.findViewById(R.id.history_clear_today).performClick();
		assertEquals("没有可删除的历史数据", toast());
		history.findViewById(R.id.history_clear_all).performClick();
		assertEquals("删除成功", toast());
		assertEquals(days[3] + " 共0条", group(list, 3));
		history.findViewById(R.id.history_clear_all).performClick();
		assertEquals("没有可删除的历史数据", toast());
		drag(history.getWindow().getDecorView(), 5, 200, 205, 200);
		assertTrue(history.isFinishing());
	}

	@Test
	public void feedbackRefusesAnEmptyQuestion() throws Exception {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.setting_questionback).performClick();
		Activity fb = start(shadowOf(pc).getNextStartedActivity());
		fb.findViewById(R.id.question_handle).performClick();
		assertEquals("不能提交空信息!", toast());
		((TextView) fb.findViewById(R.id.questionback_edit)).setText("直播卡顿");
		fb.findViewById(R.id.question_handle).performClick();
		// The single toast is the empty-question one; submitting real text raises no toast of its
		// own at this point.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
