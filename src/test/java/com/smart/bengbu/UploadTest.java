/*
 * Drives the tip form end to end under Robolectric against ContentServer. openForm walks from the
 * main screen to BaoLiaoActivity, and login sets the application's current user. picture writes
 * small JPEG files to the cache directory, pick returns one through the gallery result, and send
 * fills in the message and taps send. Each test then checks what the form shows (toasts,
 * thumbnails, finishing) and what the server recorded in ContentServer.tips(). setUp runs before
 * every test, so each test starts with the server up and no user set.
 */
package com.smart.bengbu;

import static com.smart.TestKit.shown;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.app.MyApplication;
import com.smart.entity.User;
import com.smart.user.UserLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import cms.ContentServer;

/** 报料: the home tab's 报料 column button opens the form, which sends a tip with pictures to Revelation.php. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/**
	 * The current user lives in the application singleton, so it is cleared here; the first test's
	 * first send relies on no user being set to reach the login screen.
	 */
	@Before
	public void setUp() {
		ContentServer.start();
		MyApplication.getInstance().setCurrentUser(null);
	}

	/** The 报料 column's button on the home tab, clicked: the form it opens. */
	static BaoLiaoActivity openForm() {
		// setup() takes the activity through create, start and resume so its views exist; the 爆料
		// label appears only once the home tab has loaded, hence the wait of up to 10000 ms.
		MainTVActivity main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		assertTrue(waitFor(() -> shown(root, "爆料") != null, 10000));
		shown(root, "爆料").performClick();
		// The button is waited for until it both exists and is shown, because clicking the column
		// may only make it visible later.
		assertTrue(waitFor(() -> main.findViewById(R.id.home_button_baoliao) != null
				&& main.findViewById(R.id.home_button_baoliao).isShown(), 10000));
		main.findViewById(R.id.home_button_baoliao).performClick();
		// Robolectric records the started intent instead of launching it; its send_int extra must
		// be 2, and BaoLiaoActivity is then built from that same intent.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(2, it.getIntExtra("send_int", 0));
		return Robolectric.buildActivity(BaoLiaoActivity.class, it).setup().get();
	}

	/**
	 * Only the uid is set; every other User field keeps its default.
	 */
	static void login(int uid) {
		User u = new User();
		u.setUid(uid);
		MyApplication.getInstance().setCurrentUser(u);
	}

	/**
	 * A 16×16 bitmap filled with one colour and saved as JPEG at quality 90 gives a real image
	 * file, whose bytes are later compared with what the server received.
	 */
	static File picture(String name, int colour) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Taps 添加图片 and answers the gallery with the picture. */
	static void pick(Activity form, File pic) {
		form.findViewById(R.id.baoliao_add_pic).performClick();
		// The add tap must start an ACTION_PICK for result; receiveResult then answers RESULT_OK
		// with the file's URI, as a gallery would.
		ShadowActivity.IntentForResult pickIt = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pickIt.intent.getAction());
		shadowOf(form).receiveResult(pickIt.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
	}

	static void send(Activity form, String text) {
		((TextView) form.findViewById(R.id.baoliao_message)).setText(text);
		form.findViewById(R.id.baoliao_send).performClick();
	}

	@Test
	public void userSendsTipWithPictures() throws Exception {
		BaoLiaoActivity form = openForm();
		// No user is set yet, so the send tap opens UserLogin instead of sending.
		send(form, "路口积水");
		assertEquals(UserLogin.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		login(1);
		// A message of only spaces is refused with a toast and nothing is sent.
		send(form, "  ");
		assertEquals("请输入报料内容", toast());
		File a = picture("IMG_1.JPEG", 0xffff0000), b = picture("IMG_2.JPEG", 0xff0000ff);
		pick(form, a);
		pick(form, b);
		// Each picked picture adds one child to baoliao_pics: two picks give two children.
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.baoliao_pics)).getChildCount());
		send(form, "路口积水，车辆难行");
		// Sending finishes asynchronously, so the test waits up to 10 s for the form to finish;
		// the progress dialog is left at 100.
		assertTrue(waitFor(form::isFinishing, 10000));
		assertEquals("报料成功", toast());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

		// The server holds exactly one tip; uid 1, the message, type 2 and lmid 337 are joined
		// into one string so that a single assertion shows all four on failure.
		assertEquals(1, ContentServer.tips().size());
		Map<String, Object> tip = ContentServer.tips().get(0);
		assertEquals("1 路口积水，车辆难行 2 337", tip.get("uid") + " " + tip.get("message") + " " + tip.get("type") + " " + tip.get("lmid"));
		// The first picture arrives under onefile and the second under onefile0, each keeping its
		// file name and exact bytes.
		Map<?, ?> f0 = (Map<?, ?>) tip.get("onefile"), f1 = (Map<?, ?>) tip.get("onefile0");
		assertEquals("IMG_1.JPEG IMG_2.JPEG", f0.get("filename") + " " + f1.get("filename"));
		assertArrayEquals(Files.readAllBytes(a.toPath()), (byte[]) f0.get("bytes"));
		assertArrayEquals(Files.readAllBytes(b.toPath()), (byte[]) f1.get("bytes"));
	}

	@Test
	public void refusalKeepsTheFormAndTextOnlyTipGoesThrough() {
		login(99); // not known to the server
		BaoLiaoActivity form = openForm();
		// The server refuses uid 99 with 用户不存在; the form stays open, keeps its text, and no tip is
		// stored.
		send(form, "公交站牌损坏");
		assertTrue(waitFor(() -> "用户不存在".equals(toast()), 10000));
		assertFalse(form.isFinishing());
		assertEquals("公交站牌损坏", ((TextView) form.findViewById(R.id.baoliao_message)).getText().toString());
		assertEquals(0, ContentServer.tips().size());

		// After logging in as 3, the text still in the field is resent without retyping, and a tip
		// sent without pictures has no onefile key.
		login(3);
		form.findViewById(R.id.baoliao_send).performClick();
		assertTrue(waitFor(form::isFinishing, 10000));
		assertEquals("公交站牌损坏", ContentServer.tips().get(0).get("message"));
		assertFalse(ContentServer.tips().get(0).containsKey("onefile"));
	}
}
