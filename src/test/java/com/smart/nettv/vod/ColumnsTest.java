/*
 * Runs the vod package's column-style fragments, each hosted in MainTVActivity by TestKit.host,
 * against ContentServer. The tests cover programme columns with pull-to-refresh and load-more,
 * picture news opening VodImageContent and writing or deleting its favourite file, the favourites
 * screen reading saved files and removing them after a confirm, the forum WebView's sign-on URL,
 * timeout and file chooser, and pages removed before their list arrives. tab() selects a pager
 * page and reaches its ListView. rows() takes off the pull header and footer. history() reads
 * today's watch-history rows from SmartDao, so a test can check what a row tap recorded.
 */
package com.smart.nettv.vod;

import static com.smart.TestKit.drag;
import static com.smart.TestKit.find;
import static com.smart.TestKit.host;
import static com.smart.TestKit.login;
import static com.smart.TestKit.more;
import static com.smart.TestKit.shown;
import static com.smart.TestKit.later;
import static com.smart.TestKit.settle;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.until;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.ado.SmartDao;
import com.smart.app.Extra;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.cvms.SmartContent;
import com.smart.entity.History;
import com.smart.entity.ImageNews;
import com.smart.entity.News;
import com.smart.nettv.fragment.CollectionNewsFragment;
import com.smart.nettv.vod.content.VodImageContent;
import com.smart.player.NewsPlayer;
import com.smart.tools.DateUtil;
import com.smart.tools.FileUtil;
import com.smart.tools.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cms.ContentServer;

/** The legacy programme-column, picture-news, saved-favourites and forum pages. */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

	@Before
	public void setUp() {
		// Started before each test, since the tests here rely on the server answering.
		ContentServer.start();
	}

	/** The list of tab i of a column page. */
	static ListView tab(MainTVActivity a, int i) {
		// Takes the first ViewPager under the content area, which is the column pager of the
		// hosted page.
		ViewPager pager = find(a.findViewById(R.id.main_fl), ViewPager.class);
		pager.setCurrentItem(i);
		// Gives the pager time to create the selected page's fragment and view before they are
		// read.
		later(50);
		// getItem must hand back the page's live fragment, otherwise getView is null and this call
		// fails.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.list_view);
	}

	static int rows(ListView list) {
		// Example: an adapter count of 5 means 3 data rows.
		return list.getAdapter().getCount() - 2; // pull header and footer
	}

	/** Today's rows of the watch history. */
	static List<History> history() {
		// The first ten characters of DateUtil's date string serve as the day key the history is
		// grouped by.
		String today = DateUtil.getDate(new Date()).substring(0, 10);
		// get(0) is the group for the one day asked for.
		return new SmartDao(RuntimeEnvironment.getApplication()).getAll(new String[] {today}).get(0);
	}

	@Test
	public void programmeColumnsListRefreshAndOpenPlayer() {
		MainTVActivity a = host(new VodColFragMent());
		assertTrue(until(() -> texts(a).containsAll(Arrays.asList("要闻", "民生", "爆料", "体育", "文娱"))));
		ListView list = tab(a, 0);
		// The first column's first page holds three items.
		assertTrue(until(() -> rows(list) == 3));
		assertTrue(texts(a).contains("市政府召开常务会议部署春季防汛工作"));
		more(list).performClick();
		assertTrue(until(() -> more(list) != null)); // the next page is empty
		// Load-more added nothing, so the count stays at 3.
		assertEquals(3, rows(list));
		drag(list, 10, 10, 10, 400); // pulled down far enough to refresh
		TextView hint = find(list.getAdapter().getView(0, null, list), TextView.class);
		// The header is drawn fresh from the adapter to read its hint while the refresh runs.
		assertEquals("正在刷新...", hint.getText().toString());
		// The hint goes back to its idle text once the refresh answer has been handled.
		assertTrue(until(() -> hint.getText().toString().equals("下拉刷新")));
		assertEquals(3, rows(list));
		// Adapter positions include the pull header at 0, so item 2 is the second data row.
		assertEquals(1006, ((News) list.getAdapter().getItem(2)).getId());

		// Position 3 is the third data row; the tap records a history entry and starts the player.
		list.performItemClick(null, 3, 0);
		// The first of today's history rows is the item just tapped, stored under its title.
		assertEquals("气象台发布寒潮蓝色预警", history().get(0).getContent());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsPlayer.class.getName(), next.getComponent().getClassName());
		assertEquals(1011, ((News) next.getSerializableExtra("send_object")).getId());

		ListView other = tab(a, 1);
		assertTrue(until(() -> rows(other) == 1));
		// The second tab loads its own list: one item, at adapter position 1.
		assertEquals("社区食堂让老人吃上热乎饭", ((News) other.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void pictureNewsOpensGalleryThatPagesAndSavesFavourite() {
		// Clearing the folder makes the first favourite click a save, not a removal.
		FileUtil.deleteFile(FileUtil.COLLEC_PICTRUE_PATH);
		MainTVActivity a = host(new VodImageFragMent());
		assertTrue(until(() -> texts(a).containsAll(Arrays.asList("城市风光", "新闻图片"))));
		ListView list = tab(a, 0);
		assertTrue(until(() -> rows(list) == 2));
		assertTrue(texts(a).contains("雪后的公园银装素裹。"));
		list.performItemClick(null, 1, 0);
		History h = history().get(0);
		assertEquals("雪后的公园银装素裹。", h.getContent());
		// Picture news is recorded in history with type 4.
		assertEquals(4, h.getType());
		Intent next = shadowOf(a).getNextStartedActivity();
		// This screen takes its item under "SENDOBJECT", not the "send_object" key the news player
		// uses.
		assertEquals(2101, ((ImageNews) next.getSerializableExtra("SENDOBJECT")).getId());

		VodImageContent c = Robolectric.buildActivity(VodImageContent.class, next).setup().get();
		// The gallery shows the page counter as current/total.
		assertTrue(until(() -> texts(c).containsAll(Arrays.asList("雪后公园", "1/2"))));
		((ViewPager) c.findViewById(R.id.vod_image_content)).setCurrentItem(1);
		assertTrue(texts(c).contains("2/2"));
		// The favourite file is named "pictrue" plus the item id.
		File saved = new File(FileUtil.COLLEC_PICTRUE_PATH, "pictrue2101");
		c.findViewById(R.id.vod_image_collection).performClick();
		assertEquals("收藏成功", toast());
		// The file is written in the background, hence the wait.
		assertTrue(until(saved::exists));
		VodCollectionActivity fav = Robolectric.buildActivity(VodCollectionActivity.class).setup().get();
		fav.findViewById(1).performClick(); // 收藏's 图片 tab lists the gallery's favourites, not these
		assertTrue(until(() -> fav.findViewById(R.id.vod_colle_no_new_textview).isShown()));
		// A second click on the same button removes the favourite and deletes its file.
		c.findViewById(R.id.vod_image_collection).performClick();
		assertEquals("取消收藏", toast());
		assertFalse(saved.exists());
		c.findViewById(R.id.title_back).performClick();
		assertTrue(c.isFinishing());
		assertEquals(1, shadowOf(c).getResultCode()); // what finish() hands back

		ListView other = tab(a, 1);
		assertTrue(until(() -> rows(other) == 1));
		assertEquals(2201, ((ImageNews) other.getAdapter().getItem(1)).getId());
	}

	@Test
	public void savedFavouritesOpenAndRemoveAfterConfirm() {
		// Not the picture favourites folder: the favourites screen's own picture tab can't read these files.
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The folders sit under the cache directory, so deleting the cache path clears both before
		// the files are written.
		String dir = new File(cache, "pictrue").getPath(), news = new File(cache, "news").getPath();
		FileUtil.deleteFile(cache.getPath());
		for (int id : new int[] {2101, 2201, 1001}) { // written as the picture page saves a favourite
			// Ids above 2000 go to the picture folder with the PICTRUE prefix, the rest to the
			// news folder. Example: 2101 is written into "pictrue", 1001 into "news".
			FileUtil.saveFile(id > 2000 ? dir : news, (id > 2000 ? Extra.PICTRUE : Extra.NEWS) + id, JSONUtil.getNewsJson(id, "图" + id, "",
					Arrays.asList("http://www.mediaportal.example/upload_files/p" + id + "a.png"), DateUtil.getDate(new Date())));
		}
		CollectionNewsFragment f = new CollectionNewsFragment(), g = new CollectionNewsFragment();
		f.SetInitPara(Extra.PICTRUE, dir);
		g.SetInitPara(Extra.NEWS, news);
		// Only create() runs first, so both fragments are added to the content view before the
		// activity starts and resumes.
		ActivityController<VodCollectionActivity> c = Robolectric.buildActivity(VodCollectionActivity.class).create();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, g).add(android.R.id.content, f).commit();
		VodCollectionActivity a = c.start().postCreate(null).resume().visible().get();
		ListView list = (ListView) f.getView().findViewById(R.id.vod_colle_new_list);
		// Two laid-out rows, one for each picture file.
		assertTrue(until(() -> list.getChildCount() == 2));
		assertTrue(texts(a).contains("图2101"));
		ListView other = (ListView) g.getView().findViewById(R.id.vod_colle_new_list);
		assertTrue(until(() -> other.getChildCount() == 1));
		// A saved news row opens its item with "send_object".
		other.getChildAt(0).performClick();
		assertEquals(1001, ((News) shadowOf(a).getNextStartedActivity().getSerializableExtra("send_object")).getId());

		list.getChildAt(0).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(VodImageContent.class.getName(), open.getComponent().getClassName());
		// Kept so the check after removal looks for the right file, since the order the files are
		// listed in is not fixed.
		int first = ((ImageNews) open.getSerializableExtra("SENDOBJECT")).getId();

		// A long click enters select mode; the click after it selects the row.
		list.getChildAt(0).performLongClick();
		list.getChildAt(0).performClick();
		assertTrue(texts(a).contains("已选择1项"));
		assertTrue(((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check)).isChecked()); // drawn again
		f.getView().findViewById(R.id.remove_ok).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要移除吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> "移除成功".equals(toast())));
		// One picture favourite is left in the list and one file in the folder.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(dir, "pictrue" + first).exists());
		assertEquals(1, new File(dir).list().length);
	}

	@Test
	public void forumSignsOnTheUserTimesOutAndReloadsForAnother() throws Exception {
		// The sign-on URL is built from the logged-in user.
		login("13800000001", "123456");
		VodShowWapFragMent f = new VodShowWapFragMent();
		host(f);
		later(500);
		WebView web = (WebView) f.getView().findViewById(R.id.webview);
		// The forum's login API takes the user name, URL-encoded, and the password as query
		// parameters.
		String url = "http://web.example/bbs/hdb/discuz_login_api.php?action=login&username=%E5%B0%8F%E7%8E%8B&password=123456";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the page never answers
		later(24000);
		// The load is still running at 24 s, so the timeout falls between 24 s and 25 s after the
		// page started.
		assertEquals(View.VISIBLE, web.getVisibility());
		later(1000);
		assertEquals("加载超时", toast());
		assertEquals(View.GONE, web.getVisibility());

		login("tvfan", "tvfan123");
		// _load() rebuilds the sign-on URL from the user now logged in and shows the WebView
		// again.
		f._load();
		later(500);
		assertEquals("http://web.example/bbs/hdb/discuz_login_api.php?action=login&username=%E7%94%B5%E8%A7%86%E8%BF%B7&password=tvfan123",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());

		// The password holds '&'; the sign-on only works if it is encoded in the URL, which
		// fetching the loaded page and finding its welcome text confirms.
		HttpApi.registerUser("forumfan", "pass&word", "");
		login("forumfan", "pass&word");
		f._load();
		later(500);
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("欢迎"));
	}

	@Test
	public void forumUploadChooserAnswersThePageWhenClosedOrNoPhotoTaken() throws Exception {
		login("13800000001", "123456");
		VodShowWapFragMent f = new VodShowWapFragMent();
		MainTVActivity a = host(f);
		later(500);
		WebChromeClient chrome = shadowOf((WebView) f.getView().findViewById(R.id.webview)).getWebChromeClient();
		// The WebChromeClient overload taking a callback and a type string is looked up by
		// reflection and made accessible before it is called.
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		open.setAccessible(true);
		List<Uri> answers = new ArrayList<Uri>();
		// Each answer handed back to the page is collected, so the count shows how often it was
		// answered.
		ValueCallback<Uri> page = answers::add;
		open.invoke(chrome, page, "image/*");
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		chooser.cancel(); // touched outside
		later(50);
		// Cancelling the chooser answers the page once, with null.
		assertEquals(Arrays.asList((Uri) null), answers);

		open.invoke(chrome, page, "image/*"); // the page asks again
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog is shown for the second request instead of the old one being reused.
		assertTrue(again != chooser && again.isShowing());
		shadowOf(again).clickOnItem(1); // 相机
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The Uri the camera was told to write to, kept so its clean-up can be checked.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null); // no photo taken
		// The cancelled camera also answers the page with null, which makes two answers in all.
		assertEquals(Arrays.asList(null, null), answers);
		// The empty photo entry is deleted from the content resolver.
		assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().contains(photo));
	}

	@Test
	public void pagesLeftBeforeTheirListArrives() {
		VodLiveFragMent live = new VodLiveFragMent();
		// The live page is given its parameter before it is hosted.
		live.setParameter(2);
		for (Fragment f : new Fragment[] {new VodColFragMent(), new VodActivityFragment(), live}) {
			synchronized (ContentServer.class) { // the stand-in answers once the page is gone
				MainTVActivity a = host(f);
				// Removed while the server is still held, so no list answer arrives before the
				// page is gone.
				a.getSupportFragmentManager().beginTransaction().remove(f).commit();
				a.getSupportFragmentManager().executePendingTransactions();
			}
			settle(1000); // the answer comes to a page that is gone
			// The page has been detached, and the late answer caused no crash.
			assertEquals(null, f.getActivity());
		}
	}
}
