/*
 * Checks the StringUtils validators at the edges of their ranges and checks that a failed check
 * shows a toast naming the rule. TestKit.toast reads only the latest toast, so each toast
 * assertion has to come straight after the failing call it belongs to. The last test checks that
 * UserResult and UpdateResult fill in the user or the apk link only when status is 1, while status
 * and message are kept either way.
 */
package com.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.bengbu.UpdateResult;
import com.smart.entity.UserResult;
import com.smart.tools.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the app's non-UI classes: input validators, result parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void lengthValidatorsHoldAtTheirBoundsAndTellTheRule() {
		// Five and seventeen characters fall just outside the 6 to 16 range, and six and sixteen
		// sit just inside it.
		assertFalse(StringUtils.isPaswordOk("12345"));
		assertEquals("密码长度为6-16位", TestKit.toast());
		assertTrue(StringUtils.isPaswordOk("123456") && StringUtils.isPaswordOk("1234567890123456"));
		assertFalse(StringUtils.isPaswordOk("12345678901234567"));
		// One and eleven characters fail the 2 to 10 nickname rule, and two and ten pass; Chinese
		// characters count one each.
		assertFalse(StringUtils.isNicknameOk("王"));
		assertEquals("昵称长度为2-10个字符", TestKit.toast());
		assertTrue(StringUtils.isNicknameOk("小王") && StringUtils.isNicknameOk("蚌埠广电蚌埠广电蚌埠"));
		assertFalse(StringUtils.isNicknameOk("蚌埠广电蚌埠广电蚌埠台"));
	}

	@Test
	public void emailAndPhoneFormats() {
		assertTrue(StringUtils.isEmailOk("fan.tv@mail.example"));
		// A domain with no dot, and an address with no @, are both rejected.
		assertFalse(StringUtils.isEmailOk("fan@mail"));
		assertEquals("邮箱格式不正确", TestKit.toast());
		assertFalse(StringUtils.isEmailOk("mail.example"));
		// Only an 11-digit number is masked, keeping the first three and last four digits; ten
		// digits, or letters, come back unchanged.
		assertEquals("138****5678", StringUtils.hidePhoneNumber("13812345678"));
		assertEquals("1381234567", StringUtils.hidePhoneNumber("1381234567"));
		assertEquals("tvfan", StringUtils.hidePhoneNumber("tvfan"));
		// A string of only spaces counts as empty, as null does.
		assertTrue(StringUtils.isEmpty(" ") && StringUtils.isEmpty(null));
	}

	@Test
	public void resultParsersReadUserAndApkOnlyOnSuccess() throws Exception {
		UserResult ok = UserResult.parse(new JSONObject(
				"{\"status\":1,\"msg\":\"登录成功\",\"user\":{\"uid\":3,\"username\":\"tvfan\",\"truename\":\"电视迷\"}}"));
		assertEquals(3, ok.getUser().getUid());
		assertEquals("tvfan", ok.getUser().getUsername());
		assertEquals("电视迷", ok.getUser().getTruename());
		// With status 0 the user object in the JSON is ignored: getUser still returns a user, but
		// its fields stay unset.
		UserResult no = UserResult.parse(new JSONObject("{\"status\":0,\"msg\":\"用户名已存在\",\"user\":{\"uid\":3,\"username\":\"tvfan\",\"truename\":\"\"}}"));
		assertEquals(0, no.getStatus().intValue());
		assertEquals("用户名已存在", no.getMsg());
		assertEquals(null, no.getUser().getUsername());

		UpdateResult up = UpdateResult.parse(new JSONObject(
				"{\"status\":1,\"version\":9,\"msg\":\"新版\",\"apkurl\":\"http://x/a.apk\"}"));
		assertEquals(9, up.getVersion().intValue());
		assertEquals("http://x/a.apk", up.getApkurl());
		// The version is read whatever the status, but apkurl becomes an empty string unless
		// status is 1.
		UpdateResult none = UpdateResult.parse(new JSONObject("{\"status\":0,\"version\":9,\"apkurl\":\"http://x/a.apk\"}"));
		assertEquals(9, none.getVersion().intValue());
		assertEquals("", none.getApkurl());
		// Parsing null gives a result with status 0 instead of throwing.
		assertEquals(0, UpdateResult.parse(null).getStatus().intValue());
	}
}
