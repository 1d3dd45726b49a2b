/*
 * Covers live TV and radio: VodLiveFragMent channel lists hosted in MainTVActivity,
 * LivePlayerActivity with its day tabs of programme guides and catch-up, FMActivity, and the
 * parsing of a playbill into programme states. host() sets the list type before hosting and idles
 * the main looper; tap() clicks a channel and returns the intent from which each player is built.
 * guide() finds a day's fragment by the ViewPager's switcher tag, and rows() renders each
 * programme as name, time and state so that state() can read the last word. setUp aligns the
 * Android clock with the JVM clock.
 */
package com.smart.live;

import static com.smart.TestKit.playing;
import static com.smart.TestKit.settle;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.TestKit;
import com.smart.ado.SmartDao;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.entity.History;
import com.smart.entity.LiveProgram;
import com.smart.entity.LiveProgramList;
import com.smart.nettv.vod.VodLiveFragMent;
import com.smart.player.FMActivity;
import com.smart.tools.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cms.ContentServer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.fm.FMView;

/** Live TV and radio (J19): channel lists, the live player with its programme guide and catch-up, the radio player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Stream URLs of the first TV channel and the first radio channel in the served lists.
	 */
	static final String TV1 = "http://www.mediaportal.example/live/ch1.m3u8", FM3 = "http://www.mediaportal.example/live/fm3.m3u8";

	@Before
	public void setUp() {
		ContentServer.start();
		// The guide reads the time of day from the Android clock, which Robolectric starts at 1970.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** The channel list in MainTVActivity's frame, put there before the main screen shows: type 2 TV, 3 radio. */
	static VodLiveFragMent host(int type) {
		// setParameter comes before hosting because the type selects which channel list loads;
		// idling the main looper lets the fragment create its view.
		VodLiveFragMent f = new VodLiveFragMent();
		f.setParameter(type);
		TestKit.host(f);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	static ListView list(VodLiveFragMent f) {
		return (ListView) f.getView().findViewById(R.id.list_view);
	}

	/** Taps channel row i (after the list's header) and returns the screen it starts. */
	static Intent tap(VodLiveFragMent f, int i) {
		ListView lv = list(f);
		// Only the position matters here: the view is null, the id 0, and positions count the
		// list's headers.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		return shadowOf(f.getActivity()).getNextStartedActivity();
	}

	/** The programme list of a day's tab (0 today). */
	static ListView guide(FragmentActivity a, int day) {
		ViewPager p = (ViewPager) a.findViewById(R.id.vPager);
		// FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id, a colon
		// and the index, so day 0 is today's tab; that page's fragment must already exist, or the
		// lookup finds nothing.
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + p.getId() + ":" + day)
				.getView().findViewById(R.id.list_view);
	}

	/** Each programme row as "name time state". */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) v.findViewById(R.id.play_program_name)).getText() + " " + ((TextView) v.findViewById(R.id.play_time)).getText()
					+ " " + ((TextView) v.findViewById(R.id.play_state)).getText());
		}
		return out;
	}

	static String state(String row) {
		// Everything after the last space; for example "A 00:00:00 回播" gives 回播.
		return row.substring(row.lastIndexOf(' ') + 1);
	}

	@Test
	public void channelTapSavesHistoryAndOpensItsPlayer() {
		// Each case holds the list type, the first channel's name, the expected player class,
		// SENDINT and SENDURL: TV sends 1, radio 3.
		Object[][] cases = {{2, "新闻综合频道", LivePlayerActivity.class, 1, TV1}, {3, "交通广播", FMActivity.class, 3, FM3}};
		for (Object[] c : cases) {
			VodLiveFragMent f = host((Integer) c[0]);
			assertTrue(waitFor(() -> texts(f.getActivity()).contains(c[1]), 10000));
			Intent it = tap(f, 0);
			assertEquals(((Class<?>) c[2]).getName(), it.getComponent().getClassName());
			assertEquals(c[3], it.getIntExtra("SENDINT", 0));
			assertEquals(c[1], it.getStringExtra("SENDTITLE"));
			assertEquals(c[4], it.getStringExtra("SENDURL"));
			// The tap stores a History entry under today's date; the newest entry is last in the
			// first group, and its content and type must match the channel name and list type.
			List<History> today = new SmartDao(f.getActivity()).getAll(new String[] {DateUtil.dateToString(new Date())}).get(0);
			History h = today.get(today.size() - 1);
			assertEquals(c[1] + "/" + c[0], h.getContent() + "/" + h.getType());
		}
	}

	@Test
	public void channelListErrorShowsFailureAndTapReloads() {
		ContentServer.stop();
		VodLiveFragMent f = host(2);
		// The failure image is the second child of the list's grandparent; once the server is
		// back, tapping it reloads the list and hides the image.
		View fail = ((ViewGroup) list(f).getParent().getParent()).getChildAt(1); // ShowFailView's failure image
		assertTrue(waitFor(() -> fail.getVisibility() == View.VISIBLE, 10000));
		ContentServer.start();
		fail.performClick();
		assertTrue(waitFor(() -> texts(f.getActivity()).containsAll(Arrays.asList("新闻综合频道", "公共频道")), 10000));
		assertEquals(View.GONE, fail.getVisibility());
	}

	@Test
	public void livePlayerPlaysLiveShowsGuideAndCatchUp() throws Exception {
		VodLiveFragMent f = host(2);
		assertTrue(waitFor(() -> list(f).getAdapter().getCount() > 2, 10000));
		LivePlayerActivity a = Robolectric.buildActivity(LivePlayerActivity.class, tap(f, 0)).setup().get();
		assertEquals("新闻综合频道", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		// playing() is polled because playback starts asynchronously.
		assertTrue(waitFor(() -> TV1.equals(playing(a)), 5000));

		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.indicator);
		List<String> titles = new ArrayList<String>(Arrays.asList("今天", "昨天", "前天"));
		// After the three named tabs come four dates, 3 to 6 days back in MM-dd, making seven
		// tabs.
		for (int i = 3; i < 7; i++) {
			titles.add(LocalDate.now().minusDays(i).format(DateTimeFormatter.ofPattern("MM-dd")));
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(titles, shown);

		// today: earlier programmes playable, the one on now marked live, later ones waiting
		ListView today = guide(a, 0);
		assertTrue(waitFor(() -> today.getAdapter().getCount() > 0, 10000));
		List<String> rows = rows(today);
		// cur is the first row marked 正在直播: it must not start after now, earlier rows read 回播,
		// later ones 等待, and the next row, if any, starts after now.
		int cur = rows.indexOf(rows.stream().filter(r -> r.endsWith("正在直播")).findFirst().get());
		LocalTime now = LocalTime.now();
		assertFalse(LocalTime.parse(rows.get(cur).split(" ")[1]).isAfter(now));
		for (int i = 0; i < rows.size(); i++) {
			assertEquals(rows.toString(), i < cur ? "回播" : i == cur ? "正在直播" : "等待", state(rows.get(i)));
		}
		assertTrue(cur == rows.size() - 1 || LocalTime.parse(rows.get(cur + 1).split(" ")[1]).isAfter(now));
		// Tapping a 等待 row leaves the live stream playing.
		if (cur < rows.size() - 1) { // a later one does not play
			today.performItemClick(null, cur + 1, 0);
			TestKit.settle(100);
			assertEquals(TV1, playing(a));
		}

		// yesterday: a tap plays the programme's recording
		tabs.getChildAt(1).performClick();
		ListView yesterday = guide(a, 1);
		assertTrue(waitFor(() -> yesterday.getAdapter().getCount() > 0, 10000));
		assertTrue(rows(yesterday).stream().allMatch(r -> state(r).equals("回播")));
		// Row 1 of yesterday is a recording whose URL is the live URL plus a ?starttime= query;
		// playing it marks that row 正在回播.
		String rec = ((LiveProgram) yesterday.getAdapter().getItem(1)).getUrl();
		yesterday.performItemClick(null, 1, 0);
		assertTrue(waitFor(() -> rec.equals(playing(a)), 5000));
		assertTrue(rec.startsWith(TV1 + "?starttime="));
		assertEquals("正在回播", state(rows(yesterday).get(1)));

		// the programme on now goes back to live
		tabs.getChildAt(0).performClick();
		TestKit.settle(100);
		// Tapping today's current row returns to TV1 and clears the 正在回播 mark on yesterday's row.
		today.performItemClick(null, cur, 0);
		assertTrue(waitFor(() -> TV1.equals(playing(a)), 5000));
		assertEquals("回播", state(rows(yesterday).get(1)));

		a.findViewById(R.id.mp_control_fullscreen).performClick(); // in full screen a swipe from the edge doesn't close it
		// A drag from x=5 to x=205 at y=200 is the edge swipe; full screen decides whether it
		// closes the player.
		TestKit.drag(a.getWindow().getDecorView(), 5, 200, 205, 200);
		assertFalse(a.isFinishing());
		a.findViewById(R.id.mp_control_fullscreen).performClick();
		TestKit.drag(a.getWindow().getDecorView(), 5, 200, 205, 200);
		assertTrue(a.isFinishing());

		// no live URL
		Intent none = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class).putExtra("SENDINT", 1)
				.putExtra("SENDTITLE", "新闻综合频道").putExtra("SENDURL", "");
		// An empty SENDURL shows the 暂没直播! toast and starts no playback.
		LivePlayerActivity b = Robolectric.buildActivity(LivePlayerActivity.class, none).setup().get();
		TestKit.settle(300);
		assertEquals("暂没直播!", TestKit.toast());
		assertEquals(null, playing(b));
	}

	@Test
	public void dayTurnKeepsThePlayedRecordingMarkedOnItsNewTab() {
		VodLiveFragMent f = host(2);
		assertTrue(waitFor(() -> list(f).getAdapter().getCount() > 2, 10000));
		LivePlayerActivity a = Robolectric.buildActivity(LivePlayerActivity.class, tap(f, 0)).setup().get();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.indicator);
		// Tab 2 (前天) is opened first so its fragment exists and the URL of its row 1 can be read.
		tabs.getChildAt(2).performClick();
		assertTrue(waitFor(() -> guide(a, 2).getAdapter().getCount() > 1, 10000));
		String rec = ((LiveProgram) guide(a, 2).getAdapter().getItem(1)).getUrl();
		// At midnight 昨天's recordings move to 前天. The clock stays here, so 昨天 plays the one that
		// 前天 lists, and the day turns.
		tabs.getChildAt(1).performClick();
		// program_url plays that recording as if chosen from 昨天, and refresh_dateview turns the
		// day; afterwards the same recording must read 正在回播 on tab 2 and still be playing.
		a.sendBroadcast(new Intent("program_url").putExtra("SENDURL", rec).putExtra("SENDINT", 0));
		a.sendBroadcast(new Intent("refresh_dateview"));
		assertTrue(waitFor(() -> guide(a, 2).isShown() && rows(guide(a, 2)).size() > 1 && state(rows(guide(a, 2)).get(1)).equals("正在回播"), 10000));
		assertEquals(rec, playing(a));
	}

	@Test
	public void livePlayerClosedBySwipeLetsGoOfItsReceivers() {
		VodLiveFragMent f = host(2);
		assertTrue(waitFor(() -> list(f).getAdapter().getCount() > 2, 10000));
		ActivityController<LivePlayerActivity> c = Robolectric.buildActivity(LivePlayerActivity.class, tap(f, 0)).setup();
		assertTrue(waitFor(() -> TV1.equals(playing(c.get())), 5000));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] heard = {new Intent("program_url"), new Intent(Intent.ACTION_BATTERY_CHANGED)};
		// While open, the player has receivers for program_url and battery changes; once the swipe
		// closes it and the lifecycle reaches destroy, neither is registered.
		assertTrue(app.hasReceiverForIntent(heard[0]) && app.hasReceiverForIntent(heard[1]));
		TestKit.drag(c.get().getWindow().getDecorView(), 5, 200, 205, 200);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertFalse(app.hasReceiverForIntent(heard[0]) || app.hasReceiverForIntent(heard[1]));
	}

	@Test
	public void guideAnswerAfterThePlayerClosedIsLetGo() {
		// SENDINT 99 is a channel the server has no guide for.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class).putExtra("SENDINT", 99)
				.putExtra("SENDTITLE", "新闻综合频道").putExtra("SENDURL", TV1);
		synchronized (ContentServer.class) { // no such channel: "no data" comes once the player is gone
			Robolectric.buildActivity(LivePlayerActivity.class, it).setup().pause().stop().destroy();
		}
		// The test makes no assertion: it passes if the answer, handled during these 1000 ms after
		// destroy, raises nothing.
		settle(1000);
	}

	@Test
	public void guideLoadErrorShowsRetryAndTapReloads() {
		VodLiveFragMent f = host(2);
		assertTrue(waitFor(() -> list(f).getAdapter().getCount() > 2, 10000));
		LivePlayerActivity a = Robolectric.buildActivity(LivePlayerActivity.class, tap(f, 0)).setup().get();
		assertTrue(waitFor(() -> guide(a, 0).getAdapter().getCount() > 0, 10000));
		assertFalse(texts(a).contains("加载失败，点击重试"));

		// With the server stopped before tab 1 opens, only that day's guide fails; its retry text
		// is the msg_tv beside the list.
		ContentServer.stop();
		((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(1).performClick();
		assertTrue(waitFor(() -> texts(a).contains("加载失败，点击重试"), 10000));
		ContentServer.start();
		View retry = ((View) guide(a, 1).getParent()).findViewById(R.id.msg_tv);
		retry.performClick();
		assertTrue(waitFor(() -> guide(a, 1).getAdapter().getCount() > 0 && guide(a, 1).isShown(), 10000));
		assertFalse(texts(a).contains("加载失败，点击重试"));
	}

	@Test
	public void radioPlaysLivePausesSharesAndCloses() throws Exception {
		VodLiveFragMent f = host(3);
		assertTrue(waitFor(() -> list(f).getAdapter().getCount() > 2, 10000));
		Intent it = tap(f, 0);
		// The wait makes sure the media library is initialised before FMActivity is built.
		assertTrue(waitFor(() -> Vitamio.isInitialized(f.getActivity()), 5000));
		ActivityController<FMActivity> c = Robolectric.buildActivity(FMActivity.class, it).setup();
		FMActivity a = c.get();
		assertTrue(texts(a).contains("交通广播"));
		assertTrue(waitFor(() -> FM3.equals(playing(a)), 5000));

		View playPause = a.findViewById(R.id.fm_play_pause);
		// The button toggles: paused reports null, and a second tap resumes FM3.
		playPause.performClick();
		assertEquals(null, playing(a));
		playPause.performClick();
		assertEquals(FM3, playing(a));

		// Share starts ACTION_CHOOSER around a text of the channel name, a space and the stream
		// URL.
		a.findViewById(R.id.fm_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("交通广播 " + FM3, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		FMView fm = TestKit.find(a.getWindow().getDecorView(), FMView.class); // the host and disc picture a caller sets
		// The host text set here must appear among the screen's texts, and setFMImage must put a
		// drawable on fm_cd.
		fm.setHost("主持人：林晓");
		assertTrue(texts(a).contains("主持人：林晓"));
		fm.setFMImage(R.drawable.fm_next);
		assertTrue(((ImageView) a.findViewById(R.id.fm_cd)).getDrawable() != null);

		fm.setIsLive(false); // an on-demand programme, closed while its progress refresh is queued
		a.findViewById(R.id.fm_back_b).performClick();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// Time passes after destroy, with no assertion after it.
		TestKit.later(1000);
	}

	/** At 00:00:00, the start of today's first programme, none counts as begun yet: today's guide still shows. */
	@Test
	public void todaysGuideShowsBeforeItsFirstProgrammeBegins() {
		// the guide takes the time of day from the Android clock and the date from the JVM's
		SystemClock.setCurrentTimeMillis(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
		// With the time of day at 00:00:00 and the date still today, today's guide must still load
		// and show.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class).putExtra("SENDINT", 1)
				.putExtra("SENDTITLE", "新闻综合频道").putExtra("SENDURL", TV1);
		LivePlayerActivity a = Robolectric.buildActivity(LivePlayerActivity.class, it).setup().get();
		assertTrue(waitFor(() -> guide(a, 0).getAdapter().getCount() > 0 && guide(a, 0).isShown(), 10000));
	}

	/** Programme states: 0 playable, 1 on now, 2 later, 3 no recording; only today has 1 and 2. */
	@Test
	public void programmeStates() throws Exception {
		// playbill starts item i at 0i:00:00; ios "null" means no recording, and enabled true
		// marks a programme that has begun.
		String today = DateUtil.dateToString(new Date());
		String[][] day = {{"A", "http://x/a", "true"}, {"B", "null", "true"}, {"C", "null", "false"}, {"D", "null", "false"}};
		// Today: A has a URL and began, so 0; B began last with no URL, so 1 and playing; C and D
		// have not begun, so 2. On another date the rows without a URL become 3.
		LiveProgramList l = LiveProgramList.parse(playbill(day), today, true);
		assertEquals("0 1 2 2", states(l));
		assertTrue(l.getDataList().get(1).isPlaying());
		assertEquals("0 3 3 3", states(LiveProgramList.parse(playbill(day), "2000-01-01", true)));

		String[][] allStarted = {{"A", "http://x/a", "true"}, {"B", "http://x/b", "true"}};
		// With false as the third argument, the last begun row is still state 1 but not marked
		// playing.
		l = LiveProgramList.parse(playbill(allStarted), today, false);
		assertEquals("0 1", states(l)); // none waiting: the last one is on now
		assertFalse(l.getDataList().get(1).isPlaying());
	}

	/** Early in the day none of today's programmes has begun: all wait, none is on now. */
	@Test
	public void programmeStatesBeforeTodaysFirstBegins() throws Exception {
		String[][] day = {{"A", "null", "false"}, {"B", "null", "false"}};
		LiveProgramList l = LiveProgramList.parse(playbill(day), DateUtil.dateToString(new Date()), true);
		// The status stays 1, as in the playbill, and both items are state 2.
		assertEquals(1, l.getStatus());
		assertEquals("2 2", states(l));
		assertFalse(l.getDataList().get(0).isPlaying() || l.getDataList().get(1).isPlaying());
	}

	static JSONObject playbill(String[][] items) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length; i++) {
			// The time is "0" plus i, so it stays a valid time for up to 10 items; ids start at 1.
			list.put(new JSONObject().put("id", i + 1).put("name", items[i][0]).put("time", "0" + i + ":00:00")
					.put("ios", items[i][1]).put("enabled", Boolean.parseBoolean(items[i][2])));
		}
		return new JSONObject().put("status", 1).put("list", list);
	}

	static String states(LiveProgramList l) {
		StringBuilder b = new StringBuilder();
		for (LiveProgram p : l.getDataList()) {
			// States are joined by single spaces, for example "0 1 2 2".
			b.append(b.length() > 0 ? " " : "").append(p.getState());
		}
		return b.toString();
	}
}
