/*
 * Drives the event screens against ContentServer, which is started before each test. The screens
 * are the event list hosted in MainTVActivity and ActivityMainActivity with its intro, videos,
 * votes and comments pages. Replies are handed on through the main looper, so the helpers here
 * move the clock on or idle the looper instead of sleeping. The auto-refresh test counts requests
 * to the comment-list path in ContentServer.asked to prove how many refreshes ran.
 */
package com.smart.bengbu;

import static com.smart.TestKit.host;
import static com.smart.TestKit.login;
import static com.smart.TestKit.more;
import static com.smart.TestKit.playing;
import static com.smart.TestKit.shown;
import static com.smart.TestKit.later;
import static com.smart.TestKit.settle;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.until;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.smart.app.MyApplication;
import com.smart.cvms.HttpApi;
import com.smart.entity.Comment;
import com.smart.nettv.vod.VodActivityFragment;
import com.smart.user.UserLogin;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cms.ContentServer;

/** The interactive event jobs: event list, live event, its videos, votes and comments. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** Opens an event as the event list does, and waits until it has loaded. */
	static ActivityMainActivity event(int id) {
		// The event id goes in the "SENDINT" extra, the same key the list click is checked for
		// below.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityMainActivity.class);
		it.putExtra("SENDINT", id);
		ActivityMainActivity a = Robolectric.buildActivity(ActivityMainActivity.class, it).setup().get();
		// The pager gets its adapter only once the event has loaded, so a missing adapter means
		// the load is still running.
		assertTrue(until(() -> ((ViewPager) a.findViewById(R.id.interaction_viewpager)).getAdapter() != null));
		return a;
	}

	/** Shows a page of the event (0 intro, 1 videos, 2 votes, 3 comments) and returns its view. */
	static View page(ActivityMainActivity a, int i) {
		((RadioGroup) a.findViewById(R.id.interaction_radiogroup)).getChildAt(i).performClick();
		// The click changes the page through the looper, so the clock is moved on before the
		// page's view is read.
		later(100);
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.interaction_viewpager)).getAdapter()).getItem(i).getView();
	}

	/** The texts of a list row, scrolled into view. */
	static List<String> row(ListView list, int position) {
		// Rows outside the visible part have no child view, so the list is scrolled first; the
		// child index is the position minus the first visible one.
		list.setSelection(position);
		later(50);
		return texts(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** The comment texts the comment page's list holds, newest first. */
	static List<String> comments(ListView list) {
		List<String> out = new ArrayList<String>();
		// Footer or header entries with a null item are skipped, so only real comments are
		// counted.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object c = list.getAdapter().getItem(i);
			if (c != null) {
				out.add(((Comment) c).getContent());
			}
		}
		return out;
	}

	/** Lets a request of the app finish, then hands on its reply, which comes half a second later. */
	static void reply() {
		// One second of real time lets the network thread finish; the extra 500 ms of clock time
		// then runs the reply that was posted with a delay.
		settle(1000);
		later(500);
	}

	@Test
	public void eventListGroupedByStateOpensEvent() {
		MainTVActivity a = host(new VodActivityFragment());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// Adapter positions 1 to 5 are the events, and 0 and 6 are the pull header and the footer.
		assertTrue(until(() -> list.getAdapter().getCount() == 7)); // 5 events, pull header and footer
		assertEquals(Arrays.asList("正在上演", "城市夜跑", "投票进行中"), row(list, 1));
		assertEquals(Arrays.asList("城市马拉松", "投票进行中"), row(list, 2));
		assertEquals(Arrays.asList("即将上演", "少儿才艺大赛", "即将上演"), row(list, 3));
		assertEquals(Arrays.asList("往期活动", "最美社区评选", "投票结束"), row(list, 4));
		assertEquals(Arrays.asList("非投票活动", "全民读书月"), row(list, 5)); // no status
		// Position 3 is the upcoming event, whose id is expected to be 8.
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("SENDINT", -1));
	}

	@Test
	public void liveEventPlaysWithNameAndIntroElseNoEvent() {
		ActivityMainActivity a = event(7);
		assertTrue(until(() -> texts(a).contains("活动名称:\t城市马拉松")));
		assertEquals("http://www.mediaportal.example/live/ch1.m3u8", playing(a));
		assertTrue(texts(a).contains("\t\t城市马拉松专题：赛事资讯、精彩视频和人气选手投票。"));

		// An id the server does not know gives a load-failure toast, and the live button then only
		// reports that there is no event.
		ActivityMainActivity none = event(99);
		assertEquals("活动加载不成功", toast());
		none.findViewById(R.id.interaction_live).performClick();
		assertEquals("当前没有活动", toast());
		assertEquals(null, playing(none));
	}

	@Test
	public void tappedVideoPlaysWithItsPageAndLiveButtonGoesBack() {
		ActivityMainActivity a = event(7);
		View videos = page(a, 1);
		ListView list = (ListView) videos.findViewById(R.id.interaction_list_listview);
		assertTrue(until(() -> list.getCount() == 2));
		// Position 1 of the video list is the first video, since position 0 is a header.
		list.performItemClick(null, 1, 0);
		assertTrue(until(() -> "http://www.mediaportal.example/vod/2004.m3u8".equals(playing(a))));
		WebView web = (WebView) a.findViewById(R.id.interaction_load_detail);
		// Along with the stream, the detail web view loads that video's page, using its aid.
		assertEquals("http://portal.example/wap/showcontent.php?aid=2004", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.interaction_activity_detail_layout).getVisibility());
		View live = a.findViewById(R.id.interaction_live);
		assertEquals(View.VISIBLE, live.getVisibility());
		live.performClick();
		later(100);
		assertEquals("http://www.mediaportal.example/live/ch1.m3u8", playing(a));

		// Event 9 has no live stream, so the first video plays on opening instead.
		ActivityMainActivity noLive = event(9); // without a live stream its first video plays
		assertTrue(until(() -> "http://www.mediaportal.example/vod/2004.m3u8".equals(playing(noLive))));
		assertEquals(1, ((ListView) page(noLive, 1).findViewById(R.id.interaction_list_listview)).getCount());
	}

	@Test
	public void voteNeedsLoginCountsOnceAndReloads() {
		ActivityMainActivity a = event(7);
		View votes = page(a, 2);
		// The vote count view is tagged with the option id and "tv"; its parent is the clickable
		// vote row.
		assertTrue(until(() -> votes.findViewWithTag("31tv") != null));
		assertTrue(texts(a).containsAll(Arrays.asList("选手A", ":\t120")));
		View vote = (View) votes.findViewWithTag("31tv").getParent();
		vote.performClick();
		// Voting without a user opens the login screen instead of sending.
		assertEquals(UserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("13800000001", "123456");
		vote.performClick();
		// The second tap comes before the reply and only gets the in-progress toast, so a single
		// vote is counted.
		vote.performClick(); // again before the answer
		assertEquals("投票处理中...", toast());
		assertTrue(until(() -> "投票成功".equals(toast())));
		assertTrue(until(() -> texts(a).contains(":\t121")));
		((View) votes.findViewWithTag("31tv").getParent()).performClick();
		// A second vote after the reply is refused by the server and shown with its message.
		assertTrue(until(() -> "投票失败:您已投过票了".equals(toast())));
	}

	@Test
	public void commentsLoadMoreAndSendingNeedsLoginAndLength() {
		// Nine comments are posted through the API beforehand, and then the user is cleared, so
		// the screen starts logged out.
		login("13800000001", "123456");
		for (int i = 1; i <= 9; i++) {
			HttpApi.sendActivityComment("第" + i + "条", 7);
		}
		MyApplication.getInstance().setCurrentUser(null);
		ActivityMainActivity a = event(7);
		page(a, 2);
		// The comment input bar stays hidden on the votes page and shows only on the comments
		// page.
		assertEquals(View.GONE, a.findViewById(R.id.interaction_comment_view).getVisibility());
		ListView list = (ListView) page(a, 3).findViewById(R.id.interaction_list_view);
		assertEquals(View.VISIBLE, a.findViewById(R.id.interaction_comment_view).getVisibility());
		// The first page holds ten comments, newest first; "more" brings the one remaining older
		// comment.
		assertTrue(until(() -> comments(list).size() == 10));
		assertEquals("第9条", comments(list).get(0));
		more(list).performClick();
		assertTrue(until(() -> comments(list).size() == 11));
		assertEquals("选手们加油！", comments(list).get(10));
		assertEquals("评论已更新", toast());

		EditText edit = (EditText) a.findViewById(R.id.interaction_comment_con);
		View send = a.findViewById(R.id.interaction_send_commment);
		edit.setText("好");
		send.performClick();
		assertEquals("评论内容至少3个字", toast());
		// Forty-nine characters, plus two typed, are cut at the 50-character limit.
		edit.setText(new String(new char[49]).replace('\0', '好'));
		edit.setSelection(49);
		edit.append("好好"); // typing past 50 characters drops what goes over
		assertEquals(50, edit.getText().length());
		edit.setText("加油加油");
		send.performClick();
		// A valid comment with no user opens login; after login the same tap sends it and clears
		// the input.
		assertEquals(UserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("13900000002", "abcdef");
		send.performClick();
		assertTrue(until(() -> "评论发送成功".equals(toast())));
		assertTrue(until(() -> comments(list).get(0).equals("加油加油")));
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void autoRefreshReloadsCommentsEveryTwoSecondsUntilOff() {
		ActivityMainActivity a = event(7);
		ListView list = (ListView) page(a, 3).findViewById(R.id.interaction_list_view);
		assertTrue(until(() -> comments(list).size() == 2));
		View auto = a.findViewById(R.id.interaction_auto_refresh);
		// Turning auto-refresh on starts a refresh at once; reply lets it arrive, and then the
		// two-second chain counts from there.
		auto.performClick();
		assertEquals("已开启自动刷新", toast());
		reply();
		login("tvfan", "tvfan123");
		HttpApi.sendActivityComment("开跑了", 7);
		// At 1.9 s the next refresh has not run yet, so the new comment is not shown; it appears
		// once the two seconds pass.
		later(1400); // 1.9 s after the list came
		assertEquals(2, comments(list).size());
		assertTrue(until(() -> "开跑了".equals(comments(list).get(0))));

		auto.performClick();
		assertEquals("已关闭自动刷新", toast());
		reply();
		HttpApi.sendActivityComment("到终点了", 7);
		// Three two-second waits with the refresh off show no new comment, so the chain has
		// stopped.
		for (int i = 0; i < 3; i++) {
			later(2000);
			reply();
		}
		assertEquals(3, comments(list).size());

		int asked = lists();
		// Three quick taps leave it on; exactly two list requests follow, the refresh running now
		// and one two-second step, so no second chain was started.
		auto.performClick(); // on, off and on again while the first refresh runs: one refresh, one chain
		auto.performClick();
		auto.performClick();
		reply();
		later(2000);
		reply();
		assertEquals(asked + 2, lists());

		assertEquals(4, comments(list).size());
		// With the server down, the refresh fails with a toast, the four comments stay, and later
		// refreshes go on once it is back.
		ContentServer.stop(); // a failed refresh keeps the comments shown and the chain going
		assertTrue(until(() -> "刷新评论失败".equals(toast())));
		assertEquals(4, comments(list).size());
		ContentServer.start();
		assertTrue(until(() -> lists() > 0));
	}

	static int lists() {
		return (int) ContentServer.asked.stream().filter("/do/firststage_myapi/special_comment_list.php"::equals).count();
	}
}
