/*
 * Reaches PhotoActivity from the picture row of the home list, using home and row from
 * ArticleTest. It checks paging, captions, comments, share and the favourite button against
 * ContentServer, and then the favourites screen that lists and removes saved items. Favourites are
 * files under SmartContent's collection paths, so setUp deletes the COLLEC folder and every test
 * starts with none saved. Several tests change the News inside the row's intent and build a new
 * gallery from it, to try cases such as a failed picture, no pictures or a vote item.
 */
package com.smart.bengbu;

import static com.smart.TestKit.find;
import static com.smart.TestKit.later;
import static com.smart.TestKit.login;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static com.smart.player.ArticleTest.FLOOD;
import static com.smart.player.ArticleTest.home;
import static com.smart.player.ArticleTest.row;
import static com.smart.player.ArticleTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.cvms.HttpApi;
import com.smart.cvms.SmartContent;
import com.smart.entity.News;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.nettv.vod.VodCommentActivity;
import com.smart.player.ArticleTest;
import com.smart.player.NewsPlayer;
import com.smart.tools.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cms.ContentServer;

/** The photo gallery (PhotoActivity) from a picture row of the home list, favourites and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The home list's caption text, also used as the gallery title and in the share text.
	 */
	static final String BIRDS = "组图：湿地公园迎来候鸟"; // news 1003: three pictures, one comment

	@Before
	public void setUp() {
		ContentServer.start();
		FileUtil.deleteFile(SmartContent.COLLEC);
	}

	static PhotoActivity gallery(Intent intent) {
		PhotoActivity g = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		// The click count shows only after the item's details have loaded, so seeing it means the
		// gallery is ready.
		waitFor(() -> g.findViewById(R.id.newplayer_click_count).getVisibility() == View.VISIBLE, 5000);
		return g;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The view of a page of the screen's ViewPager. */
	static View page(Activity a, int index) {
		// This is the pager's child by index, which follows the order the pages were added, not
		// the current page.
		return find(a.getWindow().getDecorView(), ViewPager.class).getChildAt(index);
	}

	static void tapImage(View image) {
		long t = SystemClock.uptimeMillis();
		// A tap is a down and up at the same point; 400 ms of clock time then lets the tap
		// handling run.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		later(400);
	}

	@Test
	public void galleryPagesPicturesWithCountCaptionAndComments() {
		Intent it = row(home(), BIRDS);
		assertEquals(PhotoActivity.class.getName(), it.getComponent().getClassName());
		PhotoActivity g = gallery(it);
		assertEquals(BIRDS, text(g, R.id.header_title));
		assertEquals("1/3", text(g, R.id.picture_status));
		assertEquals("白鹭在浅滩觅食", text(g, R.id.photo_descrption));
		// The click count shown here comes from the item's one comment.
		assertEquals("1", text(g, R.id.newplayer_click_count));
		ViewPager pager = g.findViewById(R.id.picture_content);
		pager.setCurrentItem(1);
		assertEquals("2/3", text(g, R.id.picture_status));
		assertEquals("天鹅结群飞过湖面", text(g, R.id.photo_descrption));

		View image = pager.getChildAt(0).findViewById(R.id.scan_picture_content_item_image);
		// The first tap hides the title bar and a second tap shows it again.
		tapImage(image);
		assertEquals(View.GONE, g.findViewById(R.id.picture_title).getVisibility());
		tapImage(image);
		assertEquals(View.VISIBLE, g.findViewById(R.id.picture_title).getVisibility());

		g.findViewById(R.id.newsplayer_ding).performClick();
		Intent comments = shadowOf(g).getNextStartedActivity();
		assertEquals(VodCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1003, comments.getIntExtra("aid", 0));
		// The quick comment needs a user; after sending, the newest comment on item 1003 is
		// checked through the API.
		login("13800000001", "123456"); // the quick comment goes to the gallery's item
		g.findViewById(R.id.newsplayer_click).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.input_newsplayer)).setText("真好看");
		pop.findViewById(R.id.upload_newsplayer).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(toast()), 5000));
		assertEquals("真好看", HttpApi.getCommentInfosList(1003).getDataList().get(0).getContent());
		g.findViewById(R.id.newsplayer_share).performClick();
		// Share starts a chooser, whose wrapped intent carries the title and the item's page link
		// as text.
		Intent send = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(BIRDS + " http://media.example/wap/showplay_img.php?id=1003", send.getStringExtra(Intent.EXTRA_TEXT));

		// a picture that cannot be loaded shows the fallback picture, the others their own
		((News) it.getSerializableExtra("send_object")).getPic().set(0, "http://www.mediaportal.example/wap/gone.png");
		// The first picture's link is changed to one the server does not serve, so only that page
		// should get the fallback.
		ViewPager pages = gallery(it).findViewById(R.id.picture_content);
		// Both loading spinners must be gone before the pictures are compared.
		assertTrue(waitFor(() -> pages.getChildAt(0).findViewById(R.id.scan_picture_item_loading).getVisibility() == View.GONE
				&& pages.getChildAt(1).findViewById(R.id.scan_picture_item_loading).getVisibility() == View.GONE, 5000));
		assertTrue(fallback(pages.getChildAt(0)));
		assertFalse(fallback(pages.getChildAt(1)));
	}

	@Test
	public void galleryOpensFromAPictureListOrWithNoPictures() {
		MainTVActivity main = home();
		Intent it = row(main, BIRDS);
		// Opening with only links and a start index gives a gallery with no News, starting on the
		// second page.
		PhotoActivity.startActivity(main, ((News) it.getSerializableExtra("send_object")).getPic(), 1); // urls and a page, no News
		PhotoActivity list = Robolectric.buildActivity(PhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("2/3", text(list, R.id.picture_status));
		assertEquals(1, ((ViewPager) list.findViewById(R.id.picture_content)).getCurrentItem());

		((News) it.getSerializableExtra("send_object")).getPic().clear();
		PhotoActivity none = gallery(it);
		assertEquals(BIRDS, text(none, R.id.header_title));
		assertEquals(0, ((ViewPager) none.findViewById(R.id.picture_content)).getAdapter().getCount());
		none.findViewById(R.id.newsplayer_share).performClick();
		Intent send = shadowOf(none).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(BIRDS + " http://media.example/wap/showplay_img.php?id=1003", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	static boolean fallback(View page) {
		ImageView image = page.findViewById(R.id.scan_picture_content_item_image);
		Bitmap fallback = BitmapFactory.decodeResource(page.getResources(), R.drawable.vod_first_default);
		// Compares pixels with a fresh decode of the fallback drawable, because the view's bitmap
		// is a different object.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(fallback);
	}

	@Test
	public void favouriteButtonSavesAndRemovesTheItem() {
		MainTVActivity main = home();
		Intent it = row(main, BIRDS);
		PhotoActivity g = gallery(it);
		View fav = g.findViewById(R.id.newsplayer_collection);
		// The favourite file is named from the type and the item id, here type_picture plus 1003.
		File file = new File(SmartContent.COLLEC_PICTRUE_PATH, "type_picture1003");
		fav.performClick();
		assertEquals("收藏成功", toast());
		assertTrue(fav.isSelected());
		assertTrue(waitFor(file::exists, 3000));
		// A gallery opened again from the same intent shows the favourite as already selected.
		assertTrue(gallery(it).findViewById(R.id.newsplayer_collection).isSelected());
		fav.performClick();
		assertEquals("取消收藏", toast());
		assertFalse(fav.isSelected());
		assertFalse(file.exists());

		// An article saved from NewsPlayer goes under the news path rather than the picture path.
		ArticleTest.open(row(main, FLOOD)).findViewById(R.id.newsplayer_collection).performClick();
		assertEquals("收藏成功", toast());
		assertTrue(waitFor(new File(SmartContent.COLLEC_NEWS_PATH, "type_news1001")::exists, 3000));

		((News) it.getSerializableExtra("send_object")).setIfvote(1); // a vote item can't be saved
		PhotoActivity vote = gallery(it);
		vote.findViewById(R.id.newsplayer_collection).performClick();
		assertFalse(vote.findViewById(R.id.newsplayer_collection).isSelected());
		later(500);
		assertFalse(file.exists());
	}

	@Test
	public void favouritesScreenListsOpensAndRemoves() {
		MainTVActivity main = home();
		Intent photo = row(main, BIRDS);
		gallery(photo).findViewById(R.id.newsplayer_collection).performClick();
		ArticleTest.open(row(main, FLOOD)).findViewById(R.id.newsplayer_collection).performClick();
		assertTrue(waitFor(() -> new File(SmartContent.COLLEC_PICTRUE_PATH, "type_picture1003").exists()
				&& new File(SmartContent.COLLEC_NEWS_PATH, "type_news1001").exists(), 3000));

		ArrayList<View> tab = new ArrayList<View>();
		// The "my" tab is found by its text, and its page is built only after the click.
		main.getWindow().getDecorView().findViewsWithText(tab, "我的", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.my_collection) != null, 5000));
		main.findViewById(R.id.my_collection).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		VodCollectionActivity c = Robolectric.buildActivity(VodCollectionActivity.class, it).setup().get();
		assertTrue(shows(c, FLOOD));
		View news = page(c, 0);
		ListView list = news.findViewById(R.id.vod_colle_new_list);
		// The row shows the time the item was saved, with its label.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.collection_item_time)).getText().toString().startsWith("收藏于:"));
		list.getChildAt(0).performClick();
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(NewsPlayer.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, ((News) open.getSerializableExtra("send_object")).getId());

		// The picture tab's view id is 1.
		c.findViewById(1).performClick(); // the 图片 tab
		assertTrue(shows(c, BIRDS));
		View pictures = page(c, 1);
		ListView plist = pictures.findViewById(R.id.vod_colle_new_list);
		plist.getChildAt(0).performClick();
		assertEquals(PhotoActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		// A long press enters select mode, which shows the remove bar and the row check boxes;
		// choose_all selects all and then changes to invert.
		plist.getChildAt(0).performLongClick(); // select mode: select all, invert, tick one
		later(50);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.listview_remove).getVisibility());
		assertEquals(View.VISIBLE, plist.getChildAt(0).findViewById(R.id.collection_item_check).getVisibility());
		pictures.findViewById(R.id.choose_all).performClick();
		later(50);
		assertTrue(((CheckBox) plist.getChildAt(0).findViewById(R.id.collection_item_check)).isChecked());
		assertEquals("反选", text(pictures, R.id.choose_all));
		pictures.findViewById(R.id.choose_all).performClick();
		later(50);
		assertFalse(((CheckBox) plist.getChildAt(0).findViewById(R.id.collection_item_check)).isChecked());
		// While in select mode, Back only leaves that mode and leaves the screen open; a second
		// Back finishes it.
		c.onBackPressed(); // Back leaves select mode first
		assertFalse(c.isFinishing());
		assertEquals(View.GONE, pictures.findViewById(R.id.listview_remove).getVisibility());
		plist.getChildAt(0).performLongClick();
		later(50);
		plist.getChildAt(0).performClick();
		assertTrue(((CheckBox) plist.getChildAt(0).findViewById(R.id.collection_item_check)).isChecked());
		// A row drawn again from the adapter still shows the tick, so the choice is held in the
		// data and not only in the view.
		assertTrue(((CheckBox) plist.getAdapter().getView(0, null, plist).findViewById(R.id.collection_item_check)).isChecked()); // drawn again
		pictures.findViewById(R.id.remove_ok).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog removes the ticked item; 600 ms of clock time lets the removal and
		// its toast run.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		later(600);
		assertEquals("移除成功", toast());
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.vod_colle_no_new_textview).getVisibility());
		c.onBackPressed();
		assertTrue(c.isFinishing());

		// A new favourites screen reads the files again, so the removed picture stays gone while
		// the article remains.
		VodCollectionActivity again = Robolectric.buildActivity(VodCollectionActivity.class, it).setup().get();
		assertTrue(shows(again, FLOOD));
		again.findViewById(1).performClick();
		View empty = page(again, 1).findViewById(R.id.vod_colle_no_new_textview);
		// The empty text shows only after the list has been read, so each round moves the clock on
		// 100 ms.
		assertTrue(waitFor(() -> {
			later(100);
			return empty.getVisibility() == View.VISIBLE;
		}, 5000));
	}
}
