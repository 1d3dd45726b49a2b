/*
 * Drives the home screen's first tab against ContentServer, which setUp starts before every test.
 * Each test builds MainTVActivity and waits for the column tabs, then checks one of these: which
 * page class each column tab yields, the load-fail picture and its retry, how the banner pages
 * advance and wrap, how the news lists refresh and page, and where a tapped row leads. The helpers
 * read rows through the list adapter's getView with a null convertView, so a row can be checked
 * whether or not it is laid out on screen. tap() clicks a row and returns the next Intent recorded
 * on the activity's shadow, so every tap needs main to be set first.
 */
package com.smart.nettv.fragment;

import static com.smart.TestKit.find;
import static com.smart.TestKit.shown;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.smart.TestKit;
import com.smart.adapter.BaoliaoAdapter;
import com.smart.adapter.SubjectContentListViewAdapter;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.R;
import com.smart.bengbu.SeachActivity;
import com.smart.bengbu.ShowWapActivity;
import com.smart.bengbu.ZT_showActivity;
import com.smart.entity.News;
import com.smart.entity.SubjectContent;
import com.smart.player.NewsPlayer;
import com.telrofen.view.ShowFailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cms.ContentServer;

/** Home tab 0 "蚌埠广电": column tabs, banner, news lists with their routing, the 报料 list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * Set by openHome or by a test that builds the activity itself; tap() and column() read it, so
	 * they must come after one of those.
	 */
	MainTVActivity main;

	@Before
	public void setUp() {
		// Runs before each test, so a test that calls ContentServer.stop still leaves the next
		// test with the server started.
		ContentServer.start();
	}

	void openHome() {
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// The first tab label appears only after the column list has arrived, so this marks the
		// home page as usable; waitFor gives false after 10000 ms and the assertion fails.
		assertTrue(waitFor(() -> texts(main).contains("要闻"), 10000));
	}

	ColFragment<?> home() {
		// The cast holds only while the bottom bar's home tab is selected; after a switch, main_fl
		// holds another fragment, such as MyFragment.
		return (ColFragment<?>) main.getSupportFragmentManager().findFragmentById(R.id.main_fl);
	}

	/** Taps the column tab with this name and returns the page it shows, once its list has loaded. */
	Fragment column(String name) {
		shown(home().getView(), name).performClick();
		// The column pager carries the numeric id 2016. FragmentPagerAdapter tags each page
		// "android:switcher:<viewId>:<itemId>", and its default item id is the position, so the
		// current item's tag finds the page now shown.
		ViewPager pager = (ViewPager) home().getView().findViewById(2016);
		Fragment f = home().getChildFragmentManager().findFragmentByTag("android:switcher:2016:" + pager.getCurrentItem());
		// Waits for at least one data row, so callers can read row 0 at once.
		assertTrue(waitFor(() -> rows(list(f)) > 0, 10000));
		return f;
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.fragment_lv);
	}

	static int rows(ListView lv) {
		// Counts data rows only. Example: the 要闻 list has one banner header, ten rows and a
		// load-more footer, so getCount is 12 and this gives 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The texts of data row i as the list's adapter draws it. */
	static List<String> row(ListView lv, int i) {
		// Shifting i by the header count makes row 0 the first data row, not the banner.
		return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
	}

	/** The load-fail picture that SmartFragment lays over the page. */
	static View failImage(Fragment f) {
		// The picture is taken to be child 1 of the first ShowFailView under the page, so a change
		// to that view's child order breaks this helper.
		return ((ViewGroup) find(f.getView(), ShowFailView.class)).getChildAt(1);
	}

	/** Taps data row i and returns the screen it opened. */
	Intent tap(ListView lv, int i) {
		// Like row(), i counts from the first data row, so i = -1 reaches the header. With one
		// header, tap(lv, -1) clicks position 0, the banner row, and the id passed is that same
		// position.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// Returns null when the click started nothing, which the routing test checks for the
		// banner row and for an item whose id is -1.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The banner pages the pager holds now, by title. */
	static Map<String, View> bannerTitles(ViewPager banner) {
		Map<String, View> out = new HashMap<String, View>();
		// Only the pages the pager has created at this moment are its children, so one call sees
		// part of the banner; the banner test joins several calls.
		for (int i = 0; i < banner.getChildCount(); i++) {
			TextView v = (TextView) banner.getChildAt(i).findViewById(R.id.homepage_large_tv);
			// The value is the title's parent, the page itself, so a test can click the page. Two
			// pages with the same title would keep only the last one.
			out.put(v.getText().toString(), (View) v.getParent());
		}
		return out;
	}

	/** Whether the image view shows a picture from the server (its placeholder PNGs are 160 px wide). */
	static boolean served(View iv) {
		Drawable d = ((ImageView) iv).getDrawable();
		// A missing drawable, or one that is not a BitmapDrawable, counts as not served.
		return d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap().getWidth() == 160;
	}

	static void assertOpens(Class<? extends Activity> screen, Intent it) {
		// Intent components hold the class name as a string, so the match is by name.
		assertEquals(screen.getName(), it.getComponent().getClassName());
	}

	static int sentId(Intent it) {
		// The News item sits serialized under "send_object"; its id tells which item was opened.
		return ((News) it.getExtras().getSerializable("send_object")).getId();
	}

	@Test
	public void leavingTheTabWithTheColumnAnswerPostedIsSafe() throws Exception {
		// Holding the server's class lock while the activity is built and the looper idles keeps
		// the column answer from arriving during setup.
		synchronized (ContentServer.class) { // the server answers nothing until the screen is up
			main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		long end = System.currentTimeMillis() + 10000;
		// Spins until the server has logged the column-list request and the main looper has work
		// queued, failing after 10 s.
		while (!ContentServer.asked.contains("/do/firststage_myapi/xwlm.php") || shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.yield();
		}
		Thread.sleep(300); // the column list's answer is posted to the main thread, not yet run
		// Clicks the bottom-bar child with id 3, which moves the content area off the home tab.
		main.findViewById(R.id.main_bottom).findViewById(3).performClick();
		// Running the pending transaction at once removes the home fragment before settle() lets
		// the queued column answer run on it.
		main.getSupportFragmentManager().executePendingTransactions();
		TestKit.settle(500);
		// The test passes when the posted answer runs with no crash and the new tab's fragment is
		// in place.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl) instanceof MyFragment);
	}

	@Test
	public void columnTabsChooseTheirPageKind() {
		openHome();
		// The RadioGroup's texts give the column tabs in the order the server sent them.
		assertEquals(Arrays.asList("要闻", "民生", "爆料", "体育", "文娱"), texts(find(home().getView(), RadioGroup.class)));
		Fragment news = column("要闻");
		assertTrue(news instanceof HomepageFragment);
		// The one header on the 要闻 list is the banner.
		assertEquals(1, list(news).getHeaderViewsCount());
		View search = news.getView().findViewById(R.id.main_title_search);
		// The search button shows on 要闻 but is GONE on 体育, which uses the same fragment class.
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertOpens(SeachActivity.class, it);
		assertEquals("", it.getStringExtra("send_title"));
		Fragment sport = column("体育");
		assertTrue(sport instanceof HomepageFragment);
		assertEquals(View.GONE, sport.getView().findViewById(R.id.main_title_search).getVisibility());
		assertEquals(Arrays.asList("市运会篮球赛决出冠军", "全民健身步道新增二十公里"),
				Arrays.asList(row(list(sport), 0).get(0), row(list(sport), 1).get(0)));
		Fragment local = column("民生");
		// 民生 uses a page class with no banner, so its list has no header.
		assertTrue(local instanceof HomepageFragment_novp);
		assertEquals(0, list(local).getHeaderViewsCount());
		assertTrue(column("爆料") instanceof ListTalkaboutFragment);
	}

	@Test
	public void columnListErrorShowsLoadFailAndRetryLoads() {
		// Stopped before the activity is built, so the first column request fails.
		ContentServer.stop();
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// Caught while still hidden, so the same view can be watched and clicked after it appears.
		View failImage = failImage(home());
		assertTrue(waitFor(() -> failImage.getVisibility() == View.VISIBLE, 10000));
		assertEquals("网络错误，请检查网络", toast());
		ContentServer.start();
		// Clicking the fail picture reloads, and the server is up again by now.
		failImage.performClick();
		assertTrue(waitFor(() -> texts(main).contains("要闻"), 10000));
		assertEquals(View.GONE, failImage.getVisibility());
	}

	@Test
	public void bannerPagesMoveOnAndOpenTheirItem() {
		openHome();
		Fragment news = column("要闻");
		ViewPager banner = (ViewPager) news.getView().findViewById(R.id.top_viewpager);
		assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3, 10000));
		Set<String> titles = new HashSet<String>(bannerTitles(banner).keySet());
		assertEquals(0, banner.getCurrentItem());
		// later() moves the clock 3000 ms, one banner turn.
		TestKit.later(3000); // it moves on by itself
		assertEquals(1, banner.getCurrentItem());
		titles.addAll(bannerTitles(banner).keySet());
		TestKit.later(3000);
		titles.addAll(bannerTitles(banner).keySet());
		// No single snapshot holds every page, so the union of three snapshots is compared with
		// all three titles.
		assertEquals(new HashSet<String>(Arrays.asList("市政府召开常务会议部署春季防汛工作", "组图：湿地公园迎来候鸟", "专题：城市马拉松")), titles);
		TestKit.later(3000);
		assertEquals(0, banner.getCurrentItem()); // after the last page it starts again
		View first = bannerTitles(banner).get("市政府召开常务会议部署春季防汛工作");
		// Waits for the banner picture to load before the click, so the page is fully bound.
		assertTrue(waitFor(() -> served(first.findViewById(R.id.homepage_large_iv)), 10000));
		first.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertOpens(NewsPlayer.class, it);
		// The banner's first page and the list's first row open the same item, 1001.
		assertEquals(1001, sentId(it));
	}

	@Test
	public void newsListRowsRefreshAndLoadMore() {
		openHome();
		ListView lv = list(column("要闻"));
		assertEquals(10, rows(lv));
		List<String> top = row(lv, 0); // one picture, pinned and hot
		assertTrue(top.containsAll(Arrays.asList("市政府召开常务会议部署春季防汛工作", " 置顶|热 ", "示例电视台", "2评论")));
		// The second-to-last text is the relative time, which ends with "前".
		assertTrue(top.get(top.size() - 2).endsWith("前"));
		View three = lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), null, lv);
		// Row 1 uses the three-picture layout, item_top3.
		assertTrue(three.findViewById(R.id.item_top3) != null && row(lv, 1).contains("新建跨河大桥今日合龙"));
		View link = lv.getAdapter().getView(3 + lv.getHeaderViewsCount(), null, lv);
		// Row 3 uses the single-picture layout with no text; in the routing test it opens
		// ShowWapActivity, as a link row.
		assertTrue(link.findViewById(R.id.item_top1) != null && row(lv, 3).isEmpty());
		assertTrue(row(lv, 6).containsAll(Arrays.asList("地铁一号线开始试运行", "试运行期间暂不载客。", "本台记者", "0评论")));

		View more = ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0); // the footer's "查看更多"
		more.performClick(); // the rows after the last one, 1010
		// The second page adds two rows, 10 + 2 = 12.
		assertTrue(waitFor(() -> rows(lv) == 12, 10000));
		assertEquals("图书馆新馆开放预约", row(lv, 11).get(0));
		more.performClick(); // nothing after the last one
		// After 1.5 s the empty answer has added nothing.
		TestKit.settle(1500);
		assertEquals(12, rows(lv));

		View swipe = (View) lv.getParent(); // pull down reloads the first page
		TestKit.drag(swipe, 100, 10, 100, 400);
		// A refresh replaces the rows instead of appending, so the count drops back from 12 to 10.
		assertTrue(waitFor(() -> rows(lv) == 10, 10000));
	}

	@Test
	public void listTapsRouteByType() {
		openHome();
		ListView lv = list(column("要闻"));
		assertEquals(null, tap(lv, -1)); // the banner's row
		Intent it = tap(lv, 4);
		// A special row opens ZT_showActivity with the page kind as send_string and the special's
		// id, "7", as a string.
		assertOpens(ZT_showActivity.class, it);
		assertEquals("fragment_subject_content", it.getStringExtra("send_string"));
		assertEquals("7", it.getStringExtra("send_int_string"));
		it = tap(lv, 3);
		assertOpens(ShowWapActivity.class, it);
		assertEquals("http://app.tvstation.example/app_url.htm", it.getStringExtra("send_string"));
		it = tap(lv, 2);
		// A picture row opens PhotoActivity with item 1003.
		assertOpens(PhotoActivity.class, it);
		assertEquals(1003, sentId(it));
		it = tap(lv, 0);
		assertOpens(NewsPlayer.class, it);
		assertEquals(1001, sentId(it));
		ListView local = list(column("民生"));
		assertEquals(null, tap(local, 3)); // id -1
		// The missing item is reported by a toast instead of a new screen.
		assertEquals("内容不存在", toast());
		assertEquals(1101, sentId(tap(local, 0)));
	}

	@Test
	public void specialShowsItsPictureTitleAndArticles() {
		openHome();
		Intent it = tap(list(column("要闻")), 4);
		// The intent from the special row is used to build ZT_showActivity directly.
		ZT_showActivity zt = Robolectric.buildActivity(ZT_showActivity.class, it).setup().get();
		assertTrue(waitFor(() -> texts(zt).contains("城市马拉松"), 10000));
		// The first three texts are the screen title, the special's name and its first article.
		assertEquals(Arrays.asList("专题列表", "城市马拉松", "马拉松赛道公布"), texts(zt).subList(0, 3));
		assertTrue(texts(zt).containsAll(Arrays.asList("马拉松期间交通管制提示", "视频：选手备战马拉松")));
		assertTrue(waitFor(() -> served(zt.findViewById(R.id.subject_content_image)), 10000));
		ListView lv = (ListView) zt.findViewById(R.id.subject_content_list);
		// The child at index 1 is clicked as position 1 of the special's list; it opens item 2002.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent player = shadowOf(zt).getNextStartedActivity();
		assertOpens(NewsPlayer.class, player);
		assertEquals(2002, sentId(player));
		View row = lv.getAdapter().getView(1, null, lv); // an article with a picture, drawn again for one without
		// Binding an empty SubjectContent into a row view that already holds a picture must clear
		// that picture, since row views are reused.
		new SubjectContentListViewAdapter(zt, Arrays.asList(new Gson().fromJson("{}", SubjectContent.class)), R.layout.homepage_samll_item).getView(0, row, lv);
		assertNull(((ImageView) row.findViewById(R.id.homepage_sub_item_img)).getDrawable());

		ZT_showActivity gone = Robolectric.buildActivity(ZT_showActivity.class, new Intent(it).putExtra("send_int_string", "99")).setup().get();
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)); // answered without the special
		// The special with id "99" is absent from the answer, so the list stays empty.
		assertEquals(0, ((ListView) gone.findViewById(R.id.subject_content_list)).getCount());

		ContentServer.stop();
		// With the server stopped, the special's page shows the fail picture and closes its
		// loading dialog.
		ZT_showActivity failed = Robolectric.buildActivity(ZT_showActivity.class, it).setup().get();
		Fragment page = failed.getSupportFragmentManager().findFragmentById(R.id.zt_frame);
		assertTrue(waitFor(() -> failImage(page).getVisibility() == View.VISIBLE, 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void baoliaoListRowsAndRouting() {
		openHome();
		ListView lv = list(column("爆料"));
		// The 报料 list shows four rows, each with a different layout.
		assertEquals(4, rows(lv));
		assertEquals(Arrays.asList("网友爆料：小区门口路灯不亮"), row(lv, 0)); // the lead row: picture and title
		// Row 1 uses item_top1 with no text and, when tapped, opens a web page.
		assertTrue(lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_top1) != null && row(lv, 1).isEmpty());
		List<String> text = row(lv, 2);
		assertTrue(text.containsAll(Arrays.asList("网友爆料：路口积水影响通行", "排水部门已到场处置。", " 热 ", "网友", "0评论")));
		assertTrue(lv.getAdapter().getView(3, null, lv).findViewById(R.id.item_top3) != null);
		assertOpens(ShowWapActivity.class, tap(lv, 1));
		// A text row opens item 1203.
		assertEquals(1203, sentId(tap(lv, 2)));
		News lead = new News(); // a lead item without pictures
		lead.setTitle("网友爆料：井盖松动");
		// The adapter is given the activity and one item; row 0 of an item with no pictures still
		// shows its title alone.
		assertEquals(Arrays.asList("网友爆料：井盖松动"), texts(new BaoliaoAdapter(main, Arrays.asList(lead)).getView(0, null, lv)));
		// its 报料 button: UploadTest.openForm
	}
}
