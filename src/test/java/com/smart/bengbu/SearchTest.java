package com.smart.bengbu;

import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.entity.News;
import com.smart.player.NewsPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.ContentServer;

/** Search (SeachActivity / ListSeachFragment), as column 335's search button opens it (HomeTabTest): query, load-more, routing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	SeachActivity search;
	ListView lv;

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** Types the word, taps 搜索 and waits until the list holds n rows. */
	void find(String word, int n) {
		((EditText) search.findViewById(R.id.new_Search)).setText(word);
		search.findViewById(R.id.menu_top_search).performClick();
		assertTrue(waitFor(() -> rows() == n, 10000));
	}

	int rows() {
		// The "查看更多" footer is a list item too; leaving it out makes n in find() count search
		// results only, so 0 means no results.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	Intent tap(String title) {
		for (int i = 0; i < rows(); i++) {
			// A null convertView builds a fresh row, so the title read here never comes from a
			// recycled view.
			View row = lv.getAdapter().getView(i, null, lv);
			if (title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
				// Every row with this title is clicked. getNextStartedActivity() hands back the
				// earliest start not yet taken, so the first match decides the result.
				lv.performItemClick(row, i, i);
			}
		}
		return shadowOf(search).getNextStartedActivity();
	}

	/** Draws the row titled title into the row view into (null: a new one). */
	View draw(String title, View into) {
		for (int i = 0; i < rows(); i++) {
			// The title is matched on a fresh row. Only the matching position is then drawn into
			// `into`, to check what a reused row keeps from its earlier content.
			if (title.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_title)).getText().toString())) {
				return lv.getAdapter().getView(i, into, lv);
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void searchListsMatchingTitlesAndRoutesRows() {
		// The activity is opened with an empty "send_title" extra, as the search button opens it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SeachActivity.class).putExtra("send_title", "");
		search = Robolectric.buildActivity(SeachActivity.class, it).setup().get();
		lv = (ListView) search.findViewById(R.id.fragment_lv);
		// An empty word lists nothing and gets the prompt toast instead of a query.
		find("", 0);
		assertEquals("请输入搜索信息...", toast());

		find("：", 10);
		View row = draw("网友爆料：路口积水影响通行", draw("网友爆料：小区门口路灯不亮", null)); // no picture, on a row that had one
		assertNull(((ImageView) row.findViewById(R.id.item_img)).getDrawable());
		((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick(); // "查看更多"
		assertTrue(waitFor(() -> rows() == 11, 10000));
		Intent photo = tap("组图：湿地公园迎来候鸟");
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		Intent special = tap("专题：城市马拉松"); // no special page from search: the player
		assertEquals(NewsPlayer.class.getName(), special.getComponent().getClassName());
		assertEquals(1005, ((News) special.getExtras().getSerializable("send_object")).getId());

		find("客户端", 1); // a new word after a load-more lists from its first page
		Intent wap = tap("下载示例电视台客户端");
		assertEquals(ShowWapActivity.class.getName(), wap.getComponent().getClassName());

		find("火星", 0);
		assertEquals("没有更多数据", toast());
	}
}
