package com.smart.view;

import static com.smart.TestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.qr_codescan.QRResultActivity;
import com.smart.adapter.CommentListAdapter;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.dialog.InputDialog;
import com.smart.dialog.UpdatePassword_dialog;
import com.smart.entity.Comment;
import com.smart.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cms.ContentServer;

/** The app's own list views, adapter base, dialogs and the web page menu. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Activity host;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		ContentServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private XListView list() {
		XListView list = new XListView(host, null);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, Arrays.asList("一", "二", "三")));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		host.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50 + dy, 0));
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilStopped() {
		XListView list = list();
		pull(list, 40); // shorter than the header
		assertTrue(calls.isEmpty());
		pull(list, 400);
		pull(list, 400); // still refreshing
		assertEquals(Arrays.asList("refresh"), calls);
		list.stopRefresh();
		pull(list, 400);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		pull(list, 400);
		assertEquals(Arrays.asList("refresh", "refresh"), calls);
	}

	@Test
	public void footerLoadsMoreOnceUntilStopped() {
		XListView list = list();
		TextView footer = find(list, "查看更多");
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick(); // load-more not enabled
		list.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		footer.performClick();
		assertEquals(Arrays.asList("more"), calls);
		list.stopLoadMore();
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
		assertEquals(Arrays.asList("more", "more"), calls);
	}

	@Test
	public void adapterBindsEachRowThroughConvert() {
		List<Comment> data = new ArrayList<Comment>();
		for (String[] c : new String[][] { { "13812345678", "报道及时" }, { "tvfan", "画面清楚" } }) {
			Comment o = new Comment();
			o.setUsername(c[0]);
			o.setContent(c[1]);
			o.setPosttime(1735708000L);
			data.add(o);
		}
		CommentListAdapter adapter = new CommentListAdapter(host, data, R.layout.vod_comment_list_item);
		FrameLayout parent = new FrameLayout(host);
		View row = adapter.getView(0, null, parent);
		assertEquals("138****5678", ((TextView) row.findViewById(R.id.comment_user_name)).getText().toString());
		assertEquals("报道及时", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.comment_posttime)).getText().toString().startsWith("2025-01-01"));
		View recycled = adapter.getView(1, row, parent);
		assertTrue(recycled == row);
		assertEquals("tvfan", ((TextView) row.findViewById(R.id.comment_user_name)).getText().toString());
		assertEquals("画面清楚", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
	}

	@Test
	public void inputDialogRefusesAnEmptyField() {
		InputDialog d = new InputDialog(host, new String[] { "修改昵称", "", "请输入昵称", "昵称不能为空" },
				new InputDialog.OnInputDialogCallBackListener() {
					@Override
					public void onOk(String s) {
						calls.add("ok " + s);
					}

					@Override
					public void onCancel() {
						calls.add("cancel");
					}
				});
		d.show();
		d.findViewById(R.id.inputdialog_ok).performClick();
		assertEquals("昵称不能为空", toast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.inputdialog_edittext)).setText("老观众");
		d.findViewById(R.id.inputdialog_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("ok 老观众"), calls);
	}

	@Test
	public void passwordDialogChecksOldPasswordAndLengths() {
		User u = new User();
		u.setPassword("tvfan123");
		MyApplication.getInstance().setCurrentUser(u);
		UpdatePassword_dialog d = new UpdatePassword_dialog(host, new UpdatePassword_dialog.OnUpdatePasswordCallBackListener() {
			@Override
			public void onOk(String oldPw, String newPw) {
				calls.add(oldPw + ">" + newPw);
			}

			@Override
			public void onCancel() {
			}
		});
		d.show();
		EditText old = (EditText) d.findViewById(R.id.updatepassword_dialog_edittext);
		EditText neu = (EditText) d.findViewById(R.id.updatepassword_dialog_edittext2);
		View ok = d.findViewById(R.id.updatepassword_dialog_ok);
		old.setText("tvfan124");
		neu.setText("newpass1");
		ok.performClick();
		assertEquals("旧密码不正确", toast());
		old.setText("tvfan123");
		neu.setText("12345");
		ok.performClick();
		assertEquals("密码长度为6-16位", toast());
		assertTrue(d.isShowing() && calls.isEmpty());
		neu.setText("newpass1");
		ok.performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("tvfan123>newpass1"), calls);
	}

	/** Opens the scan result's menu, picks an entry and hands its answer back to QRResultActivity. */
	private static void pick(QRResultActivity qr, int entry) {
		qr.findViewById(R.id.qr_btn_choose).performClick();
		Intent asked = shadowOf(qr).getNextStartedActivity();
		assertEquals(DownMenu.class.getName(), asked.getComponent().getClassName());
		DownMenu menu = Robolectric.buildActivity(DownMenu.class, asked).setup().get();
		menu.findViewById(entry).performClick();
		assertTrue(menu.isFinishing());
		shadowOf(qr).receiveResult(asked, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	@Test
	public void menuAnswersRefreshOrOpenInBrowser() {
		String url = "http://www.tvportal.example/wap/showcontent.php?aid=1001";
		QRResultActivity qr = Robolectric.buildActivity(QRResultActivity.class, new Intent().putExtra("result", url)).setup().get();
		pick(qr, R.id.downmenu_reflesh);
		assertEquals(1, shadowOf((android.webkit.WebView) qr.findViewById(R.id.saoyisao_web)).getReloadInvocations());
		assertNull(shadowOf(qr).getNextStartedActivity());
		pick(qr, R.id.downmenu_openby);
		Intent view = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}
}
