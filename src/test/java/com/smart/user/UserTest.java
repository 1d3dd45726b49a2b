/*
 * Robolectric tests that drive the app's user screens by clicking real views and asserting on
 * toasts, screen changes, the application's current user and saved preferences. Each test begins
 * with the content server started and the main screen built with its fourth bottom tab selected.
 * The test follows each click by taking the activity intent it started and building that screen
 * from the same intent. The helpers share the main field: shown reads its text, open moves to the
 * next screen, type fills fields and tapUntilToast clicks and then waits for one exact toast text.
 */
package com.smart.user;

import static com.smart.TestKit.later;
import static com.smart.TestKit.texts;
import static com.smart.TestKit.toast;
import static com.smart.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.smart.TestKit;
import com.smart.app.MyApplication;
import com.smart.bengbu.CommonActivity;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.PersionalActivity;
import com.smart.bengbu.R;
import com.smart.bengbu.SeachActivity;
import com.smart.nettv.vod.VodAboutActivity;
import com.smart.nettv.vod.VodCollectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cms.ContentServer;

/** User jobs: login, register, the 我的 tab (points, sign-in, rows), profile edits, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Rebuilt by setUp before every test; shown and the tab clicks read and tap views on this
	 * instance.
	 */
	MainTVActivity main;

	@Before
	public void setUp() {
		// The server is started before the main activity is built, so it runs before any screen
		// sends a request.
		ContentServer.start();
		// setup() runs the whole create, start and resume sequence, so the views can be found as
		// soon as get() returns.
		main = Robolectric.buildActivity(MainTVActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
		// Runs pending work after the tab switch so that assertions read the tab's first state.
		TestKit.settle(200);
	}

	/**
	 * Reads the view's current text on the main screen, so waitFor loops can poll it until the app
	 * updates it.
	 */
	String shown(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	<T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the oldest queued intent off the queue, so every call
		// consumes one launch. If nothing was started it returns null and the next line throws.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		// Building the screen from the captured intent hands it the same extras the app sent.
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	static void type(Object screen, int id, String text) {
		// Looks up views in an Activity or a Dialog; any other object reaches the Dialog cast and
		// throws ClassCastException.
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		((EditText) v).setText(text);
	}

	/** Taps a view and waits until a toast shows this text. */
	static void tapUntilToast(View v, String text) {
		// Clearing older toasts stops an earlier toast with the same text from passing the wait.
		ShadowToast.reset();
		v.performClick();
		// The expected text is the failure message, so a timeout reports which toast never
		// appeared.
		assertTrue(text, waitFor(() -> text.equals(toast()), 10000));
	}

	/** 我的's head picture → UserLogin: name and password, 登录. */
	UserLogin loginScreen(String name, String pw) {
		// While nobody is logged in, the head picture leads to UserLogin. Once logged in it leads
		// to the profile instead, as the sign-in test checks.
		main.findViewById(R.id.my_user_head_image).performClick();
		UserLogin login = open(main, UserLogin.class);
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, pw);
		return login;
	}

	void login(String name, String pw) {
		UserLogin login = loginScreen(name, pw);
		tapUntilToast(login.findViewById(R.id.login_login), "登录成功");
		// Waits before the finishing check so the login screen has time to close after the toast.
		later(500);
		assertTrue(login.isFinishing());
		// The tab's name row switching to the login name shows that the tab saw the new user.
		assertTrue(waitFor(() -> shown(R.id.my_user_name).equals(name), 10000));
	}

	/**
	 * The file "bengbu" holds the remembered username and password, and "saveUserNamePwd" holds
	 * the remember flag.
	 */
	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	static MyApplication app() {
		return MyApplication.getInstance();
	}

	@Test
	public void loginKeepsUserSavesLoginRemembersAndTellsMyTab() {
		// A fresh start shows the logged-out label and zero points.
		assertTrue(texts(main).containsAll(Arrays.asList("未登录", "0积分")));
		UserLogin login = loginScreen("13800000001", "123456");
		// Ticking remember makes a later UserLogin fill in both fields, which the end of this test
		// checks.
		login.findViewById(R.id.remember_check).performClick();
		tapUntilToast(login.findViewById(R.id.login_login), "登录成功");
		assertEquals(1, (int) app().getCurrentUser().getUid());
		assertEquals("123456", app().getCurrentUser().getPassword());
		later(500);
		assertTrue(login.isFinishing());
		// The 20 points come from the server's account, so the wait covers the round trip.
		assertTrue(waitFor(() -> shown(R.id.my_money).equals("20积分"), 10000));
		assertEquals("13800000001", shown(R.id.my_user_name));
		assertEquals("13800000001", prefs("bengbu").getString("username", null));
		assertEquals("123456", prefs("bengbu").getString("password", null));

		UserLogin again = Robolectric.buildActivity(UserLogin.class).setup().get();
		assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void loginFailsOnWrongPasswordRefusesLoggedInUserAndOpensRegister() {
		UserLogin login = loginScreen("13800000001", "wrong1");
		tapUntilToast(login.findViewById(R.id.login_login), "登录失败:用户名或密码错误");
		assertNull(app().getCurrentUser());
		assertFalse(login.isFinishing());
		login.findViewById(R.id.login_register).performClick();
		open(login, UserRegister.class);
		assertTrue(login.isFinishing());

		login("tvfan", "tvfan123");
		// The default of true makes this pass only if the app really wrote false, since the box
		// stayed unticked.
		assertFalse(prefs("saveUserNamePwd").getBoolean("issave", true));
		UserLogin second = Robolectric.buildActivity(UserLogin.class).setup().get();
		assertEquals("", ((TextView) second.findViewById(R.id.login_username)).getText().toString());
		// With a user already logged in, tapping login gives "已登录" even though the username field
		// is empty.
		tapUntilToast(second.findViewById(R.id.login_login), "已登录");
	}

	@Test
	public void registerChecksFormCreatesAccountAndLogsIn() {
		// The header's right text is a second way into UserLogin.
		main.findViewById(R.id.hptext_right).performClick();
		UserLogin login = open(main, UserLogin.class);
		login.findViewById(R.id.login_register).performClick();
		UserRegister reg = open(login, UserRegister.class);
		View ok = reg.findViewById(R.id.register_button);
		// Each check is met one at a time, in the form's order: empty name, a 5-character
		// password, mismatched passwords, empty email, then a name the server already has. Each
		// step proves the check before it passes.
		tapUntilToast(ok, "用户名不能为空。");
		type(reg, R.id.register_account, "newfan");
		type(reg, R.id.register_password1, "12345");
		type(reg, R.id.register_password2, "12345");
		// "12345" has 5 characters and is refused, while the 6-character "123456" later passes the
		// length check.
		tapUntilToast(ok, "密码长度大于6位。");
		type(reg, R.id.register_password1, "123456");
		type(reg, R.id.register_password2, "1234567");
		tapUntilToast(ok, "两次密码输入不相同");
		type(reg, R.id.register_password2, "123456");
		tapUntilToast(ok, "Email不能不能为空。");
		type(reg, R.id.register_email, "new@mail.example");
		type(reg, R.id.register_account, "tvfan");
		// "tvfan" already exists on the server, so no user is set.
		tapUntilToast(ok, "注册失败:用户名已存在");
		assertNull(app().getCurrentUser());

		type(reg, R.id.register_account, "newfan");
		tapUntilToast(ok, "注册成功");
		assertEquals("newfan", app().getCurrentUser().getUsername());
		assertEquals("newfan", prefs("bengbu").getString("username", null));
		later(500);
		assertTrue(reg.isFinishing());
		assertTrue(waitFor(() -> shown(R.id.my_user_name).equals("newfan"), 10000));
		// A new account starts at 0 points.
		assertEquals("0积分", shown(R.id.my_money));
		// the account exists on the server: it logs in
		app().setCurrentUser(null);
		// Logging in after the current user is cleared proves the server stored the account.
		login("newfan", "123456");
	}

	@Test
	public void myTabSignsInOnceADayAndRowsOpenTheirScreens() {
		// While logged out, sign-in opens UserLogin; open consumes that launch so it does not
		// disturb later checks.
		main.findViewById(R.id.my_signe).performClick();
		open(main, UserLogin.class);
		login("13800000001", "123456");
		assertTrue(waitFor(() -> shown(R.id.my_money).equals("20积分"), 10000));
		// The first sign-in adds 5 points, taking 20 to 25. A second tap is refused and leaves the
		// total at 25.
		tapUntilToast(main.findViewById(R.id.my_signe), "签到成功");
		assertEquals("25积分", shown(R.id.my_money));
		tapUntilToast(main.findViewById(R.id.my_signe), "已签到");
		assertEquals("25积分", shown(R.id.my_money));

		// Each row's launch is checked straight from the queue without building the screen.
		main.findViewById(R.id.my_user_head_image).performClick();
		assertEquals(PersionalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_collection).performClick();
		assertEquals(VodCollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_saoyisao).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), about.getComponent().getClassName());
		// The about row reuses CommonActivity and picks its content through the send_string extra.
		assertEquals("fragment_setting", about.getStringExtra("send_string"));
		main.findViewById(R.id.my_banquan).performClick();
		assertEquals(VodAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_clean_cache).performClick();
		assertEquals(SeachActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_tuiguang).performClick();
		// The share row starts a chooser, and the share intent itself sits inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the station name, a space, then the app link.
		assertEquals("示例电视台 http://app.tvstation.example/app_url.htm", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	PersionalActivity profile() {
		main.findViewById(R.id.my_user_head_image).performClick();
		// The user object is captured so the wait can tell, by reference, when the profile screen
		// has replaced it.
		Object before = app().getCurrentUser();
		PersionalActivity p = open(main, PersionalActivity.class);
		assertTrue(waitFor(() -> app().getCurrentUser() != before, 10000)); // member.php's user replaces it
		// Gives the list time to redraw with the new user's values.
		TestKit.later(100);
		return p;
	}

	static String value(PersionalActivity p, int row) {
		// Finds the first view under the list tagged "value" plus the row index.
		return ((TextView) p.findViewById(R.id.persional_listview).findViewWithTag("value" + row)).getText().toString();
	}

	/** Taps a profile row and returns the dialog it shows. */
	static Dialog row(PersionalActivity p, int row) {
		ListView lv = (ListView) p.findViewById(R.id.persional_listview);
		// Uses the row index as child index, position and id. This matches the right row only
		// while the list is unscrolled and its first row is child 0.
		lv.performItemClick(lv.getChildAt(row), row, row);
		// Returns the most recent dialog, which is the one the row click just opened.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void profileShowsRowsAndChangesNicknameAndEmail() {
		login("13900000002", "abcdef");
		PersionalActivity p = profile();
		// The rows are phone, nickname, masked password and email; this account shows "无" for
		// nickname and an empty email.
		assertEquals(Arrays.asList("13900000002", "无", "****", ""), Arrays.asList(value(p, 0), value(p, 1), value(p, 2), value(p, 3)));

		Dialog nick = row(p, 1);
		tapUntilToast(nick.findViewById(R.id.inputdialog_ok), "昵称不能为空");
		type(nick, R.id.inputdialog_edittext, "新");
		// One character fails the 2 to 10 rule, while "新名字" has 3 and passes. The row is tapped
		// again to get a dialog for the next try.
		tapUntilToast(nick.findViewById(R.id.inputdialog_ok), "昵称长度为2-10个字符");
		nick = row(p, 1);
		type(nick, R.id.inputdialog_edittext, "新名字");
		tapUntilToast(nick.findViewById(R.id.inputdialog_ok), "修改成功");
		assertEquals("新名字", value(p, 1));
		assertTrue(waitFor(() -> shown(R.id.my_user_name).equals("新名字"), 5000));

		Dialog mail = row(p, 3);
		// Text without "@" is refused.
		type(mail, R.id.inputdialog_edittext, "fan2.mail.example");
		tapUntilToast(mail.findViewById(R.id.inputdialog_ok), "邮箱格式不正确");
		mail = row(p, 3);
		type(mail, R.id.inputdialog_edittext, "fan2@mail.example");
		tapUntilToast(mail.findViewById(R.id.inputdialog_ok), "修改成功");
		assertEquals("fan2@mail.example", value(p, 3));

		// A second profile visit loads the user from the server again, so the saved values must
		// come back from it.
		PersionalActivity reopened = profile();
		assertEquals(Arrays.asList("新名字", "fan2@mail.example"), Arrays.asList(value(reopened, 1), value(reopened, 3)));
	}

	@Test
	public void passwordDialogChecksThenAsksToLogInAgainAndLogoutForgetsLogin() {
		login("13800000001", "123456");
		PersionalActivity p = profile();
		Dialog pw = row(p, 2);
		type(pw, R.id.updatepassword_dialog_edittext, "000000");
		type(pw, R.id.updatepassword_dialog_edittext2, "654321");
		// The wrong old password is refused before the new one is checked; then a 3-character
		// password fails the 6 to 16 rule.
		tapUntilToast(pw.findViewById(R.id.updatepassword_dialog_ok), "旧密码不正确");
		type(pw, R.id.updatepassword_dialog_edittext, "123456");
		type(pw, R.id.updatepassword_dialog_edittext2, "654");
		tapUntilToast(pw.findViewById(R.id.updatepassword_dialog_ok), "密码长度为6-16位");
		type(pw, R.id.updatepassword_dialog_edittext2, "654321");
		tapUntilToast(pw.findViewById(R.id.updatepassword_dialog_ok), "密码修改成功,请重新登录");
		// A password change logs the user out, opens UserLogin, closes the profile and resets the
		// tab.
		assertNull(app().getCurrentUser());
		open(p, UserLogin.class);
		assertTrue(p.isFinishing());
		assertTrue(waitFor(() -> shown(R.id.my_user_name).equals("未登录") && shown(R.id.my_money).equals("0积分"), 5000));

		// Only the new password works after the change.
		login("13800000001", "654321");
		profile().findViewById(R.id.persional_exit_login).performClick();
		assertNull(app().getCurrentUser());
		// Logging out also removes the saved username, so nothing is filled in on the next login.
		assertNull(prefs("bengbu").getString("username", null));
		assertTrue(waitFor(() -> shown(R.id.my_user_name).equals("未登录") && shown(R.id.my_money).equals("0积分"), 5000));
	}
}
