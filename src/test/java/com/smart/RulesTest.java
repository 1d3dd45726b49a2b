package com.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.ado.SmartDao;
import com.smart.bengbu.UpdateResult;
import com.smart.entity.History;
import com.smart.entity.LiveProgram;
import com.smart.entity.LiveProgramList;
import com.smart.entity.UserResult;
import com.smart.tools.DateUtil;
import com.smart.tools.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cms.ContentServer;

/** Rules of the app's non-UI classes: history pruning, input validators, programme states, result parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		ContentServer.start();
	}

	private static void save(int daysAgo, String content, int type) {
		new SmartDao(RuntimeEnvironment.getApplication())
				.saveHistory(new History(DateUtil.get_day_of_day(-daysAgo) + " 10:00:00", content, type));
	}

	/** As MainTVActivity.checkHistoryDataThread does at start. */
	private static void prune() {
		new SmartDao(RuntimeEnvironment.getApplication()).deleteData(DateUtil.getN_day_of_day(7, false));
	}

	private static List<List<History>> groups(String... days) {
		SmartDao dao = new SmartDao(RuntimeEnvironment.getApplication());
		List<List<History>> l = dao.getAll(days);
		dao.close();
		return l;
	}

	@Test
	public void historyKeepsTheLastSevenDaysAtStart() {
		save(30, "旧闻", 0);
		save(7, "上周", 4);
		save(6, "六天前", 2);
		save(0, "今天", 3);
		prune();
		String[] week = DateUtil.getN_day_of_day(7, false);
		List<List<History>> kept = groups(week);
		assertEquals("今天", kept.get(0).get(0).getContent());
		assertEquals(3, kept.get(0).get(0).getType());
		assertEquals("六天前", kept.get(6).get(0).getContent());
		List<List<History>> old = groups(DateUtil.get_day_of_day(-30), DateUtil.get_day_of_day(-7));
		assertEquals(0, old.get(0).size() + old.get(1).size());

		// nothing from this week left: everything goes
		new SmartDao(RuntimeEnvironment.getApplication()).clearAll();
		save(9, "九天前", 0);
		prune();
		assertEquals(0, groups(DateUtil.get_day_of_day(-9)).get(0).size());
	}

	@Test
	public void lengthValidatorsHoldAtTheirBoundsAndTellTheRule() {
		assertFalse(StringUtils.isPaswordOk("12345"));
		assertEquals("密码长度为6-16位", TestKit.toast());
		assertTrue(StringUtils.isPaswordOk("123456") && StringUtils.isPaswordOk("1234567890123456"));
		assertFalse(StringUtils.isPaswordOk("12345678901234567"));
		assertFalse(StringUtils.isNicknameOk("王"));
		assertEquals("昵称长度为2-10个字符", TestKit.toast());
		assertTrue(StringUtils.isNicknameOk("小王") && StringUtils.isNicknameOk("蚌埠广电蚌埠广电蚌埠"));
		assertFalse(StringUtils.isNicknameOk("蚌埠广电蚌埠广电蚌埠台"));
	}

	@Test
	public void emailAndPhoneFormats() {
		assertTrue(StringUtils.isEmailOk("fan.tv@mail.example"));
		assertFalse(StringUtils.isEmailOk("fan@mail"));
		assertEquals("邮箱格式不正确", TestKit.toast());
		assertFalse(StringUtils.isEmailOk("mail.example"));
		assertEquals("138****5678", StringUtils.hidePhoneNumber("13812345678"));
		assertEquals("1381234567", StringUtils.hidePhoneNumber("1381234567"));
		assertEquals("tvfan", StringUtils.hidePhoneNumber("tvfan"));
		assertTrue(StringUtils.isEmpty(" ") && StringUtils.isEmpty(null));
	}

	private static int[] states(String date, boolean isInit, String json) throws Exception {
		List<LiveProgram> l = LiveProgramList.parse(new JSONObject(json), date, isInit).getDataList();
		int[] s = new int[l.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = l.get(i).getState() + (l.get(i).isPlaying() ? 10 : 0);
		}
		return s;
	}

	private static String playbill(boolean... enabled) {
		StringBuilder sb = new StringBuilder("{\"status\":1,\"list\":[");
		for (int i = 0; i < enabled.length; i++) {
			sb.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"name\":\"节目").append(i)
					.append("\",\"time\":\"0").append(i).append(":00:00\",\"ios\":")
					.append(i == 1 ? "\"null\"" : "\"http://x/" + i + ".m3u8\"").append(",\"enabled\":").append(enabled[i]).append("}");
		}
		return sb.append("]}").toString();
	}

	@Test
	public void programmeStatesOfTodayAndOtherDays() throws Exception {
		String today = DateUtil.dateToString(new java.util.Date()), before = DateUtil.get_day_of_day(-1);
		// today: played 0, no recording 3, the one before the first disabled is current (and plays on init), later 2
		assertEquals("[0, 3, 11, 2, 2]", java.util.Arrays.toString(states(today, true, playbill(true, true, true, false, false))));
		assertEquals("[0, 3, 1, 2, 2]", java.util.Arrays.toString(states(today, false, playbill(true, true, true, false, false))));
		// today, all started: the last one is current
		assertEquals("[0, 3, 0, 11]", java.util.Arrays.toString(states(today, true, playbill(true, true, true, true))));
		// other days: only replay or no recording
		assertEquals("[0, 3, 0, 0]", java.util.Arrays.toString(states(before, true, playbill(true, true, false, false))));
		assertEquals(0, LiveProgramList.parse(new JSONObject("{\"status\":0,\"msg\":\"无\"}"), today, true).size());
	}

	@Test
	public void resultParsersReadUserAndApkOnlyOnSuccess() throws Exception {
		UserResult ok = UserResult.parse(new JSONObject(
				"{\"status\":1,\"msg\":\"登录成功\",\"user\":{\"uid\":3,\"username\":\"tvfan\",\"truename\":\"电视迷\"}}"));
		assertEquals(3, ok.getUser().getUid());
		assertEquals("tvfan", ok.getUser().getUsername());
		assertEquals("电视迷", ok.getUser().getTruename());
		UserResult no = UserResult.parse(new JSONObject("{\"status\":0,\"msg\":\"用户名已存在\",\"user\":{\"uid\":3,\"username\":\"tvfan\",\"truename\":\"\"}}"));
		assertEquals(0, no.getStatus().intValue());
		assertEquals("用户名已存在", no.getMsg());
		assertEquals(null, no.getUser().getUsername());

		UpdateResult up = UpdateResult.parse(new JSONObject(
				"{\"status\":1,\"version\":9,\"msg\":\"新版\",\"apkurl\":\"http://x/a.apk\"}"));
		assertEquals(9, up.getVersion().intValue());
		assertEquals("http://x/a.apk", up.getApkurl());
		UpdateResult none = UpdateResult.parse(new JSONObject("{\"status\":0,\"version\":9,\"apkurl\":\"http://x/a.apk\"}"));
		assertEquals(9, none.getVersion().intValue());
		assertEquals("", none.getApkurl());
		assertEquals(0, UpdateResult.parse(null).getStatus().intValue());
	}
}
