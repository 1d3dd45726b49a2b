/*
 * Exercises the web-page screens reached from MainTVActivity's bottom tabs, and the screens those
 * start, against ContentServer. Helpers find a list and count its data rows without headers or
 * footers, tap a row as the adapter draws it and return the intent it started, and check that an
 * intent targets ShowWapActivity with the expected send_string URL and send_title. WebView
 * behaviour is driven by calling the callbacks of the clients that the shadow recorded. loaded()
 * pushes the last loaded URL into the shadow's history so that back navigation has entries. The
 * main field holds the screen built by tab(), a test or scan(), and scan() reuses it.
 */
package com.smart.bengbu;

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
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.example.qr_codescan.QRResultActivity;
import com.smart.TestKit;
import com.smart.view.DownMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import cms.ContentServer;

/** Web-page jobs: ShowWapActivity, the 活动 and 云服务 tabs, 在直播, the scan result. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Base URL of every article page; the tests append an aid.
	 */
	static final String PAGE = "http://portal.example/wap/showcontent.php?aid=";
	/**
	 * JUnit makes a new instance for each test, so this starts null in each one; scan() builds it
	 * only when it is still null.
	 */
	MainTVActivity main;

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** The main screen on tab i (0..3), once that tab's list shows rows. */
	ListView tab(int i, int listId) {
		// Tab i is child i of the main_bottom RadioGroup; the wait lasts until the given list
		// exists and has at least one data row.
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(i).performClick();
		assertTrue(waitFor(() -> list(main, listId) != null && rows(list(main, listId)) > 0, 10000));
		return list(main, listId);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static int rows(ListView lv) {
		// getCount includes header and footer views such as the load-more footer, so both are
		// subtracted; for example 1 header, 10 rows and 1 footer give 12 − 1 − 1 = 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Taps data row i as the list draws it and returns what it started. */
	static Intent tapRow(Activity a, ListView lv, int i) {
		// Adapter positions count headers, so data row i sits at i plus the header count; a fresh
		// row view from the adapter is passed, with that position as both position and id.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	static String title(ListView lv, int i) {
		View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) row.findViewById(R.id.subject_large_tv)).getText().toString();
	}

	/**
	 * ShowWapActivity receives its URL in send_string and its title in send_title.
	 */
	static void assertWap(String url, String title, Intent it) {
		assertEquals(ShowWapActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("send_string"));
		assertEquals(title, it.getStringExtra("send_title"));
	}

	/** The 活动 tab's first row opened in ShowWapActivity. */
	ShowWapActivity openActivityPage() {
		// Tab 2 is 活动, whose list is fragment_lv; the intent that row 0 starts is used to build
		// ShowWapActivity.
		ListView lv = tab(2, R.id.fragment_lv);
		Intent it = tapRow(main, lv, 0);
		return Robolectric.buildActivity(ShowWapActivity.class, it).setup().get();
	}

	static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	/** What the platform does for a page the WebView loaded: it enters the back list. */
	static void loaded(WebView w) {
		// The shadow's back navigation walks only the entries pushed here, so each simulated load
		// is followed by this call.
		shadowOf(w).pushEntryToHistory(shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void activitiesTabListsRowsLoadsMoreAndOpensRowPage() {
		ListView lv = tab(2, R.id.fragment_lv);
		assertEquals("活动", ((TextView) main.findViewById(R.id.header_title)).getText().toString());
		// The first page has 10 rows; the last adapter item is the footer, whose first child is
		// the load-more text, and clicking it brings exactly one more row.
		assertEquals(10, rows(lv));
		assertEquals("少儿才艺大赛即将开赛", title(lv, 1));
		TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
		more.performClick();
		assertTrue(waitFor(() -> rows(lv) == 11, 10000));
		assertEquals("夏夜露天电影", title(lv, 10));
		// Row 1 has aid 1902, and row 10, the one newly loaded, has aid 1911.
		assertWap(PAGE + "1902", "少儿才艺大赛即将开赛", tapRow(main, lv, 1));
		assertWap(PAGE + "1911", "夏夜露天电影", tapRow(main, lv, 10));
	}

	@Test
	public void wapPageLoadsWithProgressLinksInPlaceBackWalksBackTelDials() {
		ShowWapActivity wap = openActivityPage();
		WebView w = web(wap, R.id.wap_webview);
		ShadowWebView sw = shadowOf(w);
		// Opening row 0 loads aid 1901 with JavaScript enabled.
		assertEquals(PAGE + "1901", sw.getLastLoadedUrl());
		assertTrue(w.getSettings().getJavaScriptEnabled());
		ProgressBar bar = (ProgressBar) wap.findViewById(R.id.wap_progress);
		// The chrome client's progress callback is called directly: 40 shows 40 on the bar, and
		// 100 resets it to 0.
		sw.getWebChromeClient().onProgressChanged(w, 40);
		assertEquals(40, bar.getProgress());
		sw.getWebChromeClient().onProgressChanged(w, 100);
		assertEquals(0, bar.getProgress());
		loaded(w);

		// Returning true means the screen handled the link itself: an http link loads in the same
		// WebView and starts no screen, while a tel: link starts ACTION_DIAL and leaves the loaded
		// URL at 1902.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, PAGE + "1902"));
		assertEquals(PAGE + "1902", sw.getLastLoadedUrl());
		assertNull(shadowOf(wap).getNextStartedActivity());
		loaded(w);
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, "tel:05521234567"));
		Intent call = shadowOf(wap).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:05521234567", call.getDataString());
		assertEquals(PAGE + "1902", sw.getLastLoadedUrl());

		// History holds 1901 then 1902, so the first back returns to 1901 and keeps the screen
		// open, and the second, with nothing left to go back to, finishes it.
		wap.onBackPressed();
		assertEquals(PAGE + "1901", w.getOriginalUrl());
		assertFalse(wap.isFinishing());
		wap.onBackPressed();
		assertTrue(wap.isFinishing());
	}

	@Test
	public void wapFileFieldOffersChooserAndShareSendsFirstPage() {
		ShowWapActivity wap = openActivityPage();
		WebView w = web(wap, R.id.wap_webview);
		final List<Uri[]> chosen = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> cb = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				chosen.add(value);
			}
		};
		// Returning true means the screen keeps the callback and answers it later; the dialog
		// offers 图库, 相机 and 取消.
		assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog sd = shadowOf(dialog);
		assertEquals("图库|相机|取消", String.join("|", (CharSequence[]) sd.getItems()));
		sd.clickOnItem(0);
		Intent pick = shadowOf(wap).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(wap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, chosen.get(0)[0]);
		shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null);
		// Item 2, 取消, still answers the callback, with null, which is recorded as a second value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, chosen.size());
		assertNull(chosen.get(1));

		// Even after moving to 1902, the share text uses the title and URL of 1901, the page first
		// opened; the started intent is a chooser that wraps the share in EXTRA_INTENT.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, PAGE + "1902");
		wap.findViewById(R.id.header_btn_three).performClick();
		Intent share = shadowOf(wap).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("城市马拉松火热报名中 " + PAGE + "1901", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cloudServiceSectionsCellsRefreshAndNetworkError() {
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// Waiting for 要闻 lets the first tab finish loading before the server stops, so only the
		// 云服务 load fails.
		assertTrue(waitFor(() -> texts(main).contains("要闻"), 10000));
		ContentServer.stop();
		// The reset clears earlier toasts so that toast() returns the one from the failed load.
		ShadowToast.reset();
		((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(1).performClick();
		assertTrue(waitFor(() -> "网络错误，请检查网络".equals(toast()), 10000));
		ListView lv = list(main, R.id.hp_listview);
		assertEquals(0, rows(lv));

		ContentServer.start();
		// A synthetic pull: down at y=10, moves every 20 px down to 400, then up at 400, all timed
		// from one uptime base, which sets off the refresh layout's reload.
		View refresh = main.findViewById(R.id.hp_refresh_layout);
		long t = android.os.SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		// After the refresh, two sections load; section 0 is 生活服务 with a grid of 3 cells, and cell
		// 1, 电费查询, opens aid 1702.
		assertTrue(waitFor(() -> rows(lv) == 2, 10000));
		View section = lv.getAdapter().getView(0, null, lv);
		assertEquals("生活服务", ((TextView) section.findViewById(R.id.vod_part_title)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) section.findViewById(R.id.vod_part_small_item);
		assertEquals(3, grid.getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("电费查询", ((TextView) cell.findViewById(R.id.service_grid_title)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		assertWap("http://portal.example/wap/showcontent.php?aid=1702", "电费查询", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void livingPageShowsGridListAndTopPictureThatOpenTheirPages() {
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		// header_btn_one on the main screen starts LivingActivity, which is then built from that
		// intent.
		main.findViewById(R.id.header_btn_one).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(LivingActivity.class.getName(), it.getComponent().getClassName());
		LivingActivity living = Robolectric.buildActivity(LivingActivity.class, it).setup().get();
		ListView lv = list(living, R.id.fragment_lv);
		AdapterView<?> grid = (AdapterView<?>) living.findViewById(R.id.live_gird_item);
		// The list (2 rows) and the grid (3 cells) load separately, so the wait covers both.
		assertTrue(waitFor(() -> rows(lv) == 2 && grid.getCount() == 3, 10000));
		assertTrue(texts(living).containsAll(java.util.Arrays.asList("在直播", "正在直播：城市新闻")));
		String live = "http://www.tvportal.example/wap/showplay.php?aid=";

		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("交通广播", ((TextView) cell.findViewById(R.id.living_grid_title)).getText().toString());
		// The grid cell is clicked as a view rather than through performItemClick; live page URLs
		// end in &flag=1.
		cell.performClick();
		assertWap(live + "1503&flag=1", "交通广播", shadowOf(living).getNextStartedActivity());
		assertWap(live + "1602&flag=1", "正在直播：交通路况", tapRow(living, lv, 1));
		// The top picture opens the live page of the first list row.
		living.findViewById(R.id.subject_large_iv).performClick();
		assertWap(live + "1601&flag=1", "正在直播：城市新闻", shadowOf(living).getNextStartedActivity());
		// There is no further page: after the load-more tap and 1.5 s of settling, the list still
		// holds 2 rows.
		TestKit.more(lv).performClick(); // nothing after the last row
		TestKit.settle(1500);
		assertEquals(2, rows(lv));
	}

	/** 我的's 扫一扫 → the scanner (its scanned text as the intent's data) → the result screen. */
	QRResultActivity scan(String text) {
		// Tab 3 is 我的; it is opened only on the first scan, with 200 ms to settle, and later scans
		// reuse the same screen.
		if (main == null) {
			main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
			((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
			TestKit.settle(200);
		}
		main.findViewById(R.id.my_saoyisao).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), it.getComponent().getClassName());
		// The scanned text goes in as the intent's data before the scanner is built, and the
		// result screen is built from the intent the scanner starts.
		Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, it.setData(Uri.parse(text))).setup().get();
		return Robolectric.buildActivity(QRResultActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
	}

	@Test
	public void scanResultLoadsWebLinkTitleFollowsPageMenuReloadsOrOpensBrowser() {
		String url = "http://www.tvportal.example/wap/showcontent.php?aid=1001";
		QRResultActivity qr = scan(url);
		WebView w = web(qr, R.id.saoyisao_web);
		TextView title = (TextView) qr.findViewById(R.id.qr_vodTitle_txt);
		// A web link is loaded directly, and the header reads 扫描结果 until the page reports its own
		// title.
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		assertEquals("扫描结果", title.getText().toString());
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "市政府召开常务会议");
		assertEquals("市政府召开常务会议", title.getText().toString());

		// Each item makes a round trip through DownMenu: refresh reloads the WebView once, and
		// open-by starts ACTION_VIEW with the scanned URL.
		for (int id : new int[] {R.id.downmenu_reflesh, R.id.downmenu_openby}) {
			menu(qr, id);
		}
		assertEquals(1, shadowOf(w).getReloadInvocations());
		Intent browser = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());

		QRResultActivity other = scan("蚌埠广电 hello");
		// Text that is not a web link is not loaded, and the title stays 扫描结果.
		assertNull(shadowOf(web(other, R.id.saoyisao_web)).getLastLoadedUrl());
		assertEquals("扫描结果", ((TextView) other.findViewById(R.id.qr_vodTitle_txt)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens plain text: the menu's open does nothing
		menu(other, R.id.downmenu_openby);
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	/** The result screen's menu, an item tapped in it and its answer handed back. */
	static void menu(QRResultActivity qr, int id) {
		// qr_btn_choose starts DownMenu; after an item click the menu must finish, and its result
		// code and intent are passed back to QRResultActivity as an activity result.
		qr.findViewById(R.id.qr_btn_choose).performClick();
		Intent menuIntent = shadowOf(qr).getNextStartedActivity();
		DownMenu menu = Robolectric.buildActivity(DownMenu.class, menuIntent).setup().get();
		menu.findViewById(id).performClick();
		assertTrue(menu.isFinishing());
		shadowOf(qr).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}
}
