/*
 * Exercises NewsPlayer, the article screen, opened from rows of the home list that home() and
 * row() find. The tests cover header texts, the WebView body URL, the video box with its
 * tap-to-play mask, full screen, lock and gestures, the text size kept in shared preferences,
 * quick comments, the comments screen and the share chooser. open() builds each NewsPlayer through
 * its whole setup and adds the controller to the static opened list. setUp clears that list and
 * tearDown pauses, stops and destroys every entry, so no article from one test is still playing in
 * the next. Some helpers are public static so other tests can reuse them.
 */
package com.smart.player;

import static com.smart.TestKit.texts;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.TestKit;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.cvms.SmartContent;
import com.smart.entity.Comment;
import com.smart.entity.News;
import com.smart.material.widget.Slider;
import com.smart.nettv.vod.VodCommentActivity;
import com.smart.tools.SharedPreferencesUtil;
import com.smart.user.UserLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cms.ContentServer;
import io.vov.vitamio.widget.VideoView;

/** The article screen (NewsPlayer) opened from a news row of the home list: header, body, player, text size, comments, share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	public static final String FLOOD = "市政府召开常务会议部署春季防汛工作"; // news 1001, with a stream and two comments
	/**
	 * Static so the static open() can record controllers, and cleared in setUp so each test closes
	 * only what it opened.
	 */
	static final List<ActivityController<NewsPlayer>> opened = new ArrayList<ActivityController<NewsPlayer>>();

	@Before
	public void setUp() {
		ContentServer.start();
		opened.clear();
	}

	/** Closes the articles the test opened, so that none of them works on after it. */
	@After
	public void tearDown() {
		for (ActivityController<NewsPlayer> c : opened) {
			// Steps down in lifecycle order; an entry already destroyed by a test is removed from
			// the list first.
			c.pause().stop().destroy();
		}
	}

	/** The home screen, once its first column's list shows. */
	public static MainTVActivity home() {
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// More than three entries in the list, headers and footer included, means the news rows
		// have arrived.
		assertTrue(waitFor(() -> main.findViewById(R.id.fragment_lv) != null
				&& ((ListView) main.findViewById(R.id.fragment_lv)).getCount() > 3, 10000));
		return main;
	}

	/** Taps the news row titled title in the home list; the intent it starts. */
	public static Intent row(MainTVActivity main, String title) {
		ListView list = main.findViewById(R.id.fragment_lv);
		// Starts after the headers; the footer can never match a title.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			// FIND_VIEWS_WITH_TEXT matches text that contains the title, ignoring case, so the
			// first row holding it wins.
			row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(row, i, 0);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// The missing title is the failure message.
		throw new AssertionError(title);
	}

	static Intent homeRow(String title) {
		return row(home(), title);
	}

	public static NewsPlayer open(Intent intent) {
		// setup() runs create through resume and makes the screen visible.
		opened.add(Robolectric.buildActivity(NewsPlayer.class, intent).setup());
		NewsPlayer p = opened.get(opened.size() - 1).get();
		// An error toast also ends the wait. The result is not checked, so a failed load still
		// returns the screen for the caller to assert on.
		waitFor(() -> texts(p).toString().contains("次浏览") || toast() != null, 10000);
		return p;
	}

	/** Waits, moving the clock on, until the screen shows text. */
	public static boolean shows(Activity a, String text) {
		return waitFor(() -> {
			// Each poll moves the clock 100 ms, so delayed work can run; the wait gives up after 5
			// s.
			TestKit.later(100);
			return texts(a).contains(text);
		}, 5000);
	}

	static PopupWindow tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The newest popup the application has shown, or null if none has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void touch(View v, int action, long down, long at, float x, float y) {
		// Arguments go to obtain as down time, event time, action, x, y and meta state 0.
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/** The soft keyboard comes up (the visible part of the window falls under 80 %) and goes down again. */
	static void keyboard(Activity a) {
		View decor = a.getWindow().getDecorView();
		int h = decor.getHeight();
		// Doubling the decor's height leaves the window's visible part at half of it. Example: h =
		// 800 gives a bottom of 1600, so 800/1600 = 50 %, under 80 %; restoring h takes it back to
		// 100 %.
		decor.setBottom(decor.getTop() + 2 * h);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		decor.setBottom(decor.getTop() + h);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	@Test
	public void articleShowsHeaderAndBodyAndPlaysItsStream() {
		MainTVActivity main = home();
		Intent it = row(main, FLOOD);
		assertEquals(NewsPlayer.class.getName(), it.getComponent().getClassName());
		NewsPlayer p = open(it);
		assertTrue(texts(p).containsAll(Arrays.asList(FLOOD, "发布时间:2025-01-01", "356次浏览")));
		// The count badge shows this article's two comments.
		assertTrue(waitFor(() -> "2".equals(((TextView) p.findViewById(R.id.newplayer_click_count)).getText().toString()), 5000));
		assertEquals("http://www.tvportal.example/wap/showcontent.php?aid=1001",
				shadowOf((WebView) p.findViewById(R.id.newsplayer_webview)).getLastLoadedUrl());
		View mask = p.findViewById(R.id.mp_control_mask);
		VideoView video = p.findViewById(R.id.mp_videoview);
		assertEquals(View.VISIBLE, p.findViewById(R.id.vp_container).getVisibility());
		assertEquals(View.VISIBLE, mask.getVisibility());
		TestKit.later(500);
		// Without auto-play, nothing starts in half a second.
		assertFalse(video.isPlaying());
		mask.performClick();
		assertTrue(waitFor(video::isPlaying, 3000));
		assertEquals(View.GONE, mask.getVisibility());

		// left before its stream has started, the article does not play on
		NewsPlayer left = open(it);
		left.findViewById(R.id.mp_control_mask).performClick();
		// Removed from the list before the destroy so tearDown does not destroy this article a
		// second time.
		opened.remove(opened.size() - 1).destroy();
		TestKit.later(500);
		assertFalse(((VideoView) left.findViewById(R.id.mp_videoview)).isPlaying());

		// with the auto-play setting on, it plays at once
		SharedPreferencesUtil.saveData(p, "is_auto_play", true);
		NewsPlayer auto = open(it);
		// Auto-play starts the stream with no tap and hides the mask.
		assertTrue(waitFor(((VideoView) auto.findViewById(R.id.mp_videoview))::isPlaying, 3000));
		assertEquals(View.GONE, auto.findViewById(R.id.mp_control_mask).getVisibility());

		// an article without a stream has no player box
		NewsPlayer text = open(row(main, "新建跨河大桥今日合龙"));
		assertTrue(texts(text).contains("201次浏览"));
		assertTrue(waitFor(() -> text.findViewById(R.id.newplayer_click_count).getVisibility() == View.GONE, 5000)); // no comments
		assertEquals(View.GONE, text.findViewById(R.id.vp_container).getVisibility());
	}

	@Test
	public void playerGoesFullScreenLocksAndTakesGestures() {
		NewsPlayer p = open(homeRow(FLOOD));
		p.findViewById(R.id.mp_control_mask).performClick();
		View box = p.findViewById(R.id.vp_container);
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart fall inside the platform's double-tap timeout.
		touch(box, MotionEvent.ACTION_DOWN, t, t, 50, 50); // double tap: full screen
		touch(box, MotionEvent.ACTION_UP, t, t + 50, 50, 50);
		touch(box, MotionEvent.ACTION_DOWN, t + 150, t + 150, 50, 50);
		touch(box, MotionEvent.ACTION_UP, t + 150, t + 200, 50, 50);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		// Full screen hides the bottom bar.
		assertEquals(View.GONE, p.findViewById(R.id.newsplayer_bottom_layout).getVisibility());

		p.findViewById(R.id.mp_control_live_lock).performClick(); // locked: Back keeps full screen
		p.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		p.findViewById(R.id.mp_control_live_lock).performClick();
		p.onBackPressed();
		// Unlocked, Back leaves full screen instead of closing the article.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		assertEquals(View.VISIBLE, p.findViewById(R.id.newsplayer_bottom_layout).getVisibility());
		assertFalse(p.isFinishing());

		AudioManager am = (AudioManager) p.getSystemService(Activity.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		t = SystemClock.uptimeMillis(); // an upward slide on the left turns the volume up
		// x = 20 is the left edge; the finger moves from y = 200 up to y = 20.
		touch(box, MotionEvent.ACTION_DOWN, t, t, 20, 200);
		touch(box, MotionEvent.ACTION_MOVE, t, t + 50, 20, 100);
		touch(box, MotionEvent.ACTION_MOVE, t, t + 100, 20, 20);
		touch(box, MotionEvent.ACTION_UP, t, t + 150, 20, 20);
		assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
	}

	@Test
	public void serverErrorToastsAndLeavesTheButtonsInactive() {
		Intent it = homeRow(FLOOD);
		((News) it.getSerializableExtra("send_object")).setId(999); // withdrawn after the list was loaded
		NewsPlayer p = open(it);
		// The server's error message follows the fixed prefix.
		assertEquals("获取数据失败:内容不存在", toast());
		// None of these buttons may act without the article's data.
		for (int id : new int[] {R.id.newsplayer_textsize, R.id.newsplayer_collection, R.id.newsplayer_ding,
				R.id.newsplayer_click, R.id.newsplayer_share}) {
			p.findViewById(id).performClick();
		}
		assertNull(shadowOf(p).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The favourite file would be named after the type and the id.
		assertFalse(new File(SmartContent.COLLEC_NEWS_PATH, "type_news999").exists());

		ContentServer.stop();
		// With the server stopped, the same intent gives the network error toast.
		open(it);
		assertTrue(waitFor(() -> "网络错误，请检查网络".equals(toast()), 5000));
	}

	@Test
	public void textSizeSliderSetsThePageTextSizeAndKeepsIt() {
		Intent it = homeRow(FLOOD);
		NewsPlayer p = open(it);
		WebView web = p.findViewById(R.id.newsplayer_webview);
		// The default slider value, 3, maps to NORMAL.
		assertEquals(TextSize.NORMAL, web.getSettings().getTextSize());
		PopupWindow pop = tap(p, R.id.newsplayer_textsize);
		assertTrue(pop.isShowing());
		Slider slider = pop.getContentView().findViewById(R.id.typeface_slide);
		assertEquals(3, slider.getProgress());
		// One step right takes the slider to 4, which maps to LARGER.
		slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(TextSize.LARGER, web.getSettings().getTextSize());
		// The new value is kept in preferences under "ZiTi", with 3 as the default.
		assertEquals(4, SharedPreferencesUtil.getData(p, "ZiTi", 3));

		NewsPlayer next = open(it); // the next article starts at the kept size
		assertEquals(TextSize.LARGER, ((WebView) next.findViewById(R.id.newsplayer_webview)).getSettings().getTextSize());
		assertEquals(4, ((Slider) tap(next, R.id.newsplayer_textsize).getContentView().findViewById(R.id.typeface_slide)).getProgress());
	}

	@Test
	public void quickCommentNeedsLoginAndTwoCharactersAndPostsIt() {
		NewsPlayer p = open(homeRow(FLOOD));
		PopupWindow pop = tap(p, R.id.newsplayer_click);
		assertTrue(pop.isShowing());
		EditText input = pop.getContentView().findViewById(R.id.input_newsplayer);
		View send = pop.getContentView().findViewById(R.id.upload_newsplayer);
		input.setText("说得好");
		send.performClick();
		// A guest's comment is refused before any length check.
		assertEquals("请登录", toast());

		TestKit.login("13800000001", "123456");
		// One character fails the local check.
		input.setText("好");
		send.performClick();
		assertEquals("评论字数不能小于两个字", toast());
		// Two spaces pass the length check, so this request reaches the server.
		input.setText("  ");
		send.performClick();
		assertTrue(waitFor(() -> "评论内容不能为空".equals(toast()), 5000)); // the server's refusal
		input.setText("说得好");
		send.performClick();
		assertTrue(waitFor(() -> "评论成功".equals(toast()), 5000));
		// A sent comment clears the input.
		assertEquals("", input.getText().toString());
		boolean posted = false;
		// The server's own comment list for item 1001 must hold the new comment from this user.
		for (Comment c : HttpApi.getCommentInfosList(1001).getDataList()) {
			posted |= c.getContent().equals("说得好") && c.getUsername().equals("13800000001");
		}
		assertTrue(posted);
		pop.dismiss(); // closed, it stays closed when the keyboard goes down
		// The keyboard coming up and going down must not open the dismissed popup again.
		keyboard(p);
		assertFalse(pop.isShowing());
	}

	@Test
	public void commentsScreenListsMaskedNamesAndSendsWithLogin() {
		NewsPlayer p = open(homeRow(FLOOD));
		p.findViewById(R.id.newsplayer_ding).performClick();
		Intent it = shadowOf(p).getNextStartedActivity();
		// The comments screen gets the article id as the int extra "aid".
		assertEquals(1001, it.getIntExtra("aid", 0));
		VodCommentActivity c = Robolectric.buildActivity(VodCommentActivity.class, it).setup().get();
		assertTrue(shows(c, "报道很及时！"));
		// A phone-number user name is shown with its middle four digits masked.
		assertTrue(texts(c).containsAll(Arrays.asList("138****0001", "tvfan", "希望今年不再内涝。")));
		assertEquals(View.GONE, c.findViewById(R.id.comment_no_data_tv).getVisibility());

		EditText input = c.findViewById(R.id.write_commment);
		input.setText("加油加油");
		c.findViewById(R.id.send_comment).performClick(); // a guest is sent to log in
		assertEquals(UserLogin.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		TestKit.login("13800000001", "123456");
		input.setText("好");
		// A logged-in user still needs two characters.
		c.findViewById(R.id.send_comment).performClick();
		assertEquals("评论字数不能小于两个字", toast());
		input.setText("加油加油");
		c.findViewById(R.id.send_comment).performClick();
		assertTrue(waitFor(() -> {
			TestKit.later(100);
			return "发送评论成功".equals(toast());
		}, 5000));
		// The sent comment appears in the list.
		assertTrue(shows(c, "加油加油"));

		Intent empty = new Intent(RuntimeEnvironment.getApplication(), VodCommentActivity.class).putExtra("aid", 1002);
		VodCommentActivity none = Robolectric.buildActivity(VodCommentActivity.class, empty).setup().get();
		// An article with no comments shows the empty-list text.
		assertTrue(shows(none, "暂无评论，快来抢沙发吧"));
	}

	@Test
	public void shareHandsTitleAndLinkToTheChooser() {
		NewsPlayer p = open(homeRow(FLOOD));
		p.findViewById(R.id.newsplayer_share).performClick();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, a space, then the article's share link with flag=1.
		assertEquals(FLOOD + " http://www.tvportal.example/wap/showplay.php?aid=1001&flag=1", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
