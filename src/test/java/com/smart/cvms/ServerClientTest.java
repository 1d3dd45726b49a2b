package com.smart.cvms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.TestKit;
import com.smart.app.MyApplication;
import com.smart.entity.BaseResult;
import com.smart.entity.CommentList;
import com.smart.entity.News;
import com.smart.entity.NewsList;
import com.smart.entity.Result_data;
import com.smart.entity.UserResult;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cms.ContentServer;

/** The app's own clients (HttpApi, OkHttpClientManager) against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

	@Before
	public void setUp() {
		ContentServer.start();
	}

	/** A callback of the app's client that keeps what reached it on the main thread. */
	abstract static class Box<T> extends OkHttpClientManager.ResultCallback<T> {
		Object got;

		@Override
		public void onError(Request request, Exception e) {
			got = e;
		}

		@Override
		public void onResponse(T response) {
			got = response;
		}

		@SuppressWarnings("unchecked")
		T await() {
			assertTrue(TestKit.waitFor(() -> got != null, 10000));
			return (T) got;
		}
	}

	@Test
	public void loginAndRegisterThroughHttpApi() {
		UserResult in = HttpApi.login("tvfan", "tvfan123");
		assertEquals(1, in.getStatus().intValue());
		assertEquals(3, in.getUser().getUid());
		assertEquals("电视迷", in.getUser().getTruename());
		UserResult wrong = HttpApi.login("tvfan", "tvfan124");
		assertEquals(0, wrong.getStatus().intValue());
		assertEquals("用户名或密码错误", wrong.getMsg());

		UserResult reg = HttpApi.registerUser("新观众", "secret1", "new@mail.example");
		assertEquals(1, reg.getStatus().intValue());
		assertEquals(reg.getUser().getUid(), HttpApi.login("新观众", "secret1").getUser().getUid());
		UserResult taken = HttpApi.registerUser("tvfan", "other12", "x@mail.example");
		assertEquals(0, taken.getStatus().intValue());
		assertEquals("用户名已存在", taken.getMsg());
	}

	@Test
	public void commentIsStoredAndListedNewestFirst() {
		MyApplication.getInstance().setCurrentUser(HttpApi.login("tvfan", "tvfan123").getUser());
		int before = HttpApi.getCommentInfosList(1001).size();
		assertTrue(HttpApi.sentComment("防汛工作要做细", 1001));
		assertFalse(HttpApi.sentComment("", 1001));
		CommentList after = HttpApi.getCommentInfosList(1001);
		assertEquals(before + 1, after.size());
		assertEquals("防汛工作要做细", after.getDataList().get(0).getContent());
		assertEquals("tvfan", after.getDataList().get(0).getUsername());
	}

	@Test
	public void newsListsAreFilteredByColumnAndPaged() {
		NewsList first = HttpApi.getNewsList(335);
		assertEquals(10, first.size());
		int last = first.getDataList().get(9).getId();
		NewsList more = HttpApi.getMoreNewsList(335, last);
		Set<Integer> ids = new HashSet<Integer>();
		for (News n : first.getDataList()) ids.add(n.getId());
		for (News n : more.getDataList()) ids.add(n.getId());
		assertEquals(12, ids.size());
		assertEquals(0, HttpApi.getMoreNewsList(335, more.getDataList().get(more.size() - 1).getId()).size());
		for (News n : HttpApi.getNewsList(336).getDataList()) assertFalse(ids.contains(n.getId()));
	}

	@Test
	public void okHttpGetAndPostAsTheAppCallsThem() {
		// PhotoActivity's comment count, before and after its own comment post
		String count = "http://media.example/do/firststage_myapi/commentnumber.php?id=1001";
		Box<Result_data> before = new Box<Result_data>() {};
		OkHttpClientManager.getAsyn(count, before);
		int n = before.await().getList().getComments();
		Box<String> post = new Box<String>() {};
		OkHttpClientManager.postAsyn("http://media.example/do/firststage_myapi/conmment.php", new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", "3"), new OkHttpClientManager.Param("id", "1001"),
				new OkHttpClientManager.Param("content", "好消息") }, post);
		assertTrue(post.await().contains("\"isOK\":true"));
		Box<Result_data> after = new Box<Result_data>() {};
		OkHttpClientManager.getAsyn(count, after);
		assertEquals(n + 1, after.await().getList().getComments());
		assertEquals("好消息", HttpApi.getCommentInfosList(1001).getDataList().get(0).getContent());

		// PersionalActivity's nickname change, seen by the next login
		Box<BaseResult> nick = new Box<BaseResult>() {};
		OkHttpClientManager.postAsyn("http://newsapp.example/do/firststage_myapi/memberinfo.php", new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("truename", "老观众"), new OkHttpClientManager.Param("uid", "3") }, nick);
		assertEquals(1, nick.await().getStatus());
		assertEquals("老观众", HttpApi.login("tvfan", "tvfan123").getUser().getTruename());

		// MyFragment's daily sign-in: points once, then "already signed"
		String sign = "http://app.tvstation.example/do/firststage_myapi/sign_money.php?uid=3";
		Box<UserResult> first = new Box<UserResult>() {}, second = new Box<UserResult>() {}, money = new Box<UserResult>() {};
		OkHttpClientManager.getAsyn(sign, first);
		assertEquals(1, first.await().getStatus().intValue());
		OkHttpClientManager.getAsyn(sign, second);
		assertEquals(0, second.await().getStatus().intValue());
		OkHttpClientManager.getAsyn("http://app.tvstation.example/do/firststage_myapi/my_money.php?uid=3", money);
		assertEquals(first.await().getUser().getMoney(), money.await().getUser().getMoney());
	}
}
