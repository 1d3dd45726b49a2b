// Stand-in for the TV station's content server (CMS): the one PHP backend that the app reaches under the *.example
// host names of stubs/hosts (/do/firststage_myapi/*.php, /do/myapi/playbill.php, /wap/*.php, /upload_files/*).
// A plain JDK HttpServer on 127.0.0.1:80 that answers from the station's content in content.json and from what the
// app posts (accounts, comments, votes, sign-ins, news tips), kept in memory until the next start().
package cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
	static final String DATA = "stubs/server/cms/content.json";
	static final int PAGE = 10;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final byte[] PNG = png(160, 90, 0x9ab0c8), APK = new byte[64 * 1024];
	static HttpServer server;
	/** The paths asked for since the last start(), oldest first. */
	public static final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
	static Data d;

	static class Data {
		List<Col> columns;
		List<News> news;
		List<Special> specials;
		List<Channel> channels;
		List<User> users;
		List<Comment> comments;
		List<Img> startimgs;
		Update update;
		int piccolumn, signpoints;
		transient Set<String> votes = new HashSet<>(), signs = new HashSet<>();
		transient List<Map<String, Object>> tips = new ArrayList<>();
	}
	static class Col { int id, parent; String name = ""; }
	static class News {
		int id, lmid, type, hits, levels, istop, ifvote, digg_num;
		long posttime;
		String title = "", description = "", author = "", jumpurl = "", picurl = "", ios = "", content = "";
		List<String> pic = new ArrayList<>(), picname = new ArrayList<>();
	}
	static class Special {
		int id, votemark;
		String title = "", picurl = "", live_url = "", content = "";
		List<Integer> articles = new ArrayList<>(), videos = new ArrayList<>();
		List<Vote> votes = new ArrayList<>();
	}
	static class Vote { int id, votenum; String title = "", picurl = "", url = ""; }
	static class Channel { int id; boolean radio; String title = "", picurl = "", liveurl = ""; String[][] programmes; }
	static class User { int uid, money; String username = "", password = "", truename = "", email = ""; }
	static class Comment { int id, aid, ztid, uid; long posttime; String content = ""; }
	static class Img { int id; String picurl = ""; }
	static class Update { int version; String name = "", msg = "", apkurl = ""; }

	/** Starts the server unless it runs, and in any case resets all content and state from the data file. */
	public static synchronized void start() {
		try {
			d = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8), Data.class);
			asked.clear();
			if (server == null) {
				// A copy of this class in another Robolectric sandbox may hold the port: stop it first.
				Object other = System.getProperties().get("cms.server");
				if (other != null) ((HttpServer) other).stop(0);
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", ContentServer::handle);
				server.start();
				System.getProperties().put("cms.server", server);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void stop() {
		HttpServer s;
		synchronized (ContentServer.class) { // not held while stopping: the handler runs on the server's own thread
			s = server;
			server = null;
		}
		if (s != null) s.stop(0);
	}

	/** Raises the version that update.php offers (the app's own versionCode from the data file offers none). */
	public static synchronized void setUpdateVersion(int versionCode) {
		d.update.version = versionCode;
	}

	/** The news tips received since start(): text parts as strings, file parts as {filename, bytes}. */
	public static synchronized List<Map<String, Object>> tips() {
		return new ArrayList<>(d.tips);
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
		byte[] body = x.getRequestBody().readAllBytes();
		asked.add(path);
		Map<String, String> q = form(x.getRequestURI().getRawQuery(), false);
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, ISO_8859_1), true));
		// Only the path prefix is checked, so every picture under /upload_files/ gets the same
		// generated PNG and every file under /download/ gets the same 65,536 zero bytes, whatever
		// name follows. An Android package is a ZIP archive, so that download cannot be installed.
		if (path.startsWith("/upload_files/")) send(x, HTTP_OK, "image/png", PNG);
		else if (path.startsWith("/download/")) send(x, HTTP_OK, "application/vnd.android.package-archive", APK);
		else if (path.startsWith("/do/")) {
			Object out;
			try {
				out = api(path.substring(path.lastIndexOf('/') + 1), q, host.startsWith("www.mediaportal.example"), ct, body);
			} catch (NumberFormatException | java.time.DateTimeException e) {
				out = fail("参数错误");
			}
			if (out == null) send(x, HTTP_NOT_FOUND, "application/json; charset=utf-8", GSON.toJson(fail("接口不存在")).getBytes(UTF_8));
			else send(x, HTTP_OK, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
		} else {
			String html = wap(path, q);
			send(x, html == null ? HTTP_NOT_FOUND : HTTP_OK, "text/html; charset=utf-8",
					(html == null ? html("页面不存在", "<p>页面不存在</p>") : html).getBytes(UTF_8));
		}
	}

	static Object api(String name, Map<String, String> q, boolean httpApi, String ct, byte[] body) {
		switch (name) {
		case "startimg.php": // the legacy SplashUrl parser reads one object {id, imgurl}
			if (httpApi) return m("status", 1, "msg", "", "list", m("id", d.startimgs.get(0).id, "imgurl", d.startimgs.get(0).picurl));
			return ok(d.startimgs);
		case "update.php":
			return m("status", 1, "version", d.update.version, "msg", d.update.msg, "apkurl", d.update.apkurl);
		case "xwlm.php": {
			int parent = q.containsKey("lmid") ? num(q, "lmid") : 0;
			return ok(map(filter(d.columns, c -> c.parent == parent), c -> m("id", c.id, "name", c.name)));
		}
		case "bbpiclm.php":
			return ok(map(filter(d.columns, c -> c.parent == d.piccolumn), c -> m("id", c.id, "name", c.name)));
		case "xwlist.php":
			return ok(map(page(column(q), q.get("id"), n -> n.id), ContentServer::news));
		case "vodlist.php":
			return ok(map(page(filter(column(q), n -> !n.ios.isEmpty()), q.get("id"), n -> n.id), ContentServer::news));
		case "index_top.php":
			return ok(map(filter(column(q), n -> !n.picurl.isEmpty()), ContentServer::news));
		case "index.php": {
			int parent = num(q, "lmid");
			return ok(map(filter(d.columns, c -> c.parent == parent), c -> m("id", c.id, "name", c.name,
					"listdata", map(filter(d.news, n -> n.lmid == c.id), ContentServer::news))));
		}
		case "search.php": {
			String t = q.getOrDefault("title", "").trim();
			if (t.isEmpty()) return fail("请输入搜索内容");
			List<News> found = filter(d.news, n -> n.title.contains(t));
			if (found.isEmpty()) return fail("没有相关内容");
			found.sort(Comparator.comparingLong((News n) -> n.posttime).reversed());
			return ok(map(page(found, q.get("aid"), n -> n.id), ContentServer::news));
		}
		case "vodhow.php": {
			News n = article(num(q, "id"));
			if (n == null) return fail("内容不存在");
			if (httpApi) return m("status", 1, "msg", "", "list", m("ios", n.ios)); // HttpApi.getVideoUrl reads list.ios
			boolean live = d.channels.stream().anyMatch(c -> c.liveurl.equals(n.ios));
			return ok(List.of(m("id", n.id, "title", n.title, "picurl", n.pic.isEmpty() ? n.picurl : n.pic.get(0),
					"posttime", n.posttime, "hits", n.hits, "copyfrom", n.author, "ios", n.ios, "type", live ? 1 : 0)));
		}
		case "commentnumber.php": {
			News n = article(num(q, "id"));
			if (n == null) return fail("内容不存在");
			return m("status", 1, "msg", "", "data", m("comments", comments(c -> c.aid == n.id).size(), "hits", n.hits));
		}
		case "conmmentlist.php": {
			int aid = num(q, "aid");
			return ok(map(comments(c -> c.aid == aid), ContentServer::comment));
		}
		case "conmment.php":
		case "special_comment.php": {
			boolean special = name.startsWith("special");
			User u = user(q);
			int id = num(q, "id");
			String content = q.getOrDefault("content", "").trim();
			if (content.isEmpty()) return ack("评论内容不能为空");
			if (u == null) return ack("请先登录");
			if (special ? special(id) == null : article(id) == null) return ack(special ? "活动不存在" : "内容不存在");
			Comment c = new Comment();
			c.id = d.comments.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
			c.aid = special ? 0 : id;
			c.ztid = special ? id : 0;
			c.uid = u.uid;
			c.content = content;
			c.posttime = Instant.now().getEpochSecond();
			d.comments.add(c);
			return ack(null);
		}
		case "special_comment_list.php": {
			int ztid = num(q, "ztid");
			return ok(map(page(comments(c -> c.ztid == ztid), q.get("id"), c -> c.id), ContentServer::comment));
		}
		case "ztlist.php": {
			List<Integer> order = List.of(1, 2, -1, 0); // grouped: running, coming, ended, no vote
			List<Special> all = new ArrayList<>(d.specials);
			all.sort(Comparator.comparingInt((Special s) -> order.indexOf(s.votemark)).thenComparing(s -> -s.id));
			return ok(map(page(all, q.get("ztid"), s -> s.id), s -> m("id", s.id, "votemark", s.votemark, "title", s.title, "picurl", s.picurl)));
		}
		case "ztlistshow.php": {
			Special s = special(num(q, "id"));
			if (s == null) return m("status", 0, "msg", "专题不存在", "atclist", List.of());
			List<News> atc = map(s.articles, ContentServer::article);
			int from = Math.min(atc.size(), q.containsKey("number") ? num(q, "number") : 0);
			return m("status", 1, "msg", "", "special", m("id", s.id, "title", s.title, "picurl", s.picurl),
					"atclist", map(atc.subList(from, Math.min(atc.size(), from + PAGE)), n -> m("id", n.id, "title", n.title,
							"posttime", n.posttime, "hits", n.hits, "picurl", n.pic.isEmpty() ? n.picurl : n.pic.get(0), "vodid", vodid(n))));
		}
		case "ztlistshows.php": { // ?specialid= the special's contents, ?id= its vote list
			Special s = special(num(q, q.containsKey("specialid") ? "specialid" : "id"));
			if (s == null) return fail("专题不存在");
			if (q.containsKey("specialid"))
				return ok(map(page(map(s.articles, ContentServer::article), q.get("id"), n -> n.id), n -> m("id", n.id, "votenum", n.hits,
						"title", n.title, "picurl", n.pic.isEmpty() ? n.picurl : n.pic.get(0))));
			return ok(map(s.votes, v -> m("id", v.id, "picurl", v.picurl, "title", v.title, "url", v.url, "votenum", v.votenum)));
		}
		case "ztlistshow_live.php": {
			Special s = special(num(q, "ztid"));
			if (s == null) return m("status", 0, "msg", "活动不存在", "special", m("live_url", "", "title", "", "content", ""));
			return m("status", 1, "special", m("live_url", s.live_url, "title", s.title, "content", s.content));
		}
		case "zttplevels.php": {
			Special s = special(num(q, "ztid"));
			if (s == null) return fail("活动不存在");
			return ok(map(map(s.videos, ContentServer::article), n -> m("id", n.id, "title", n.title,
					"imgurl", n.pic.isEmpty() ? n.picurl : n.pic.get(0), "vodid", vodid(n))));
		}
		case "vote.php": {
			User u = user(q);
			int id = num(q, "id");
			Special s = d.specials.stream().filter(o -> o.votes.stream().anyMatch(v -> v.id == id)).findFirst().orElse(null);
			if (u == null) return fail("请先登录");
			if (s == null) return fail("投票项不存在");
			if (s.votemark == 2) return fail("投票尚未开始");
			if (s.votemark != 1) return fail("投票已结束");
			if (!d.votes.add(id + ":" + u.uid)) return fail("您已投过票了");
			s.votes.stream().filter(v -> v.id == id).forEach(v -> v.votenum++);
			return m("status", 1, "msg", "投票成功");
		}
		case "login.php": {
			User u = d.users.stream().filter(o -> o.username.equals(q.get("username")) && o.password.equals(q.get("password")))
					.findFirst().orElse(null);
			return u == null ? fail("用户名或密码错误") : m("status", 1, "msg", "登录成功", "user", user(u));
		}
		case "reg.php": {
			String un = q.getOrDefault("username", "").trim(), pw = q.getOrDefault("password", "");
			if (un.isEmpty() || pw.isEmpty()) return fail("用户名和密码不能为空");
			if (d.users.stream().anyMatch(o -> o.username.equals(un))) return fail("用户名已存在");
			User u = new User();
			u.uid = d.users.stream().mapToInt(o -> o.uid).max().orElse(0) + 1;
			u.username = un;
			u.password = pw;
			u.email = q.getOrDefault("email", "");
			d.users.add(u);
			return m("status", 1, "msg", "注册成功", "user", user(u));
		}
		case "member.php":
		case "my_money.php": {
			User u = user(q);
			return u == null ? fail("用户不存在") : m("status", 1, "msg", "", "user", user(u));
		}
		case "memberinfo.php": {
			User u = user(q);
			if (u == null) return fail("用户不存在");
			if (q.containsKey("password")) {
				if (q.get("password").isEmpty()) return fail("密码不能为空");
				u.password = q.get("password");
			} else if (q.containsKey("truename")) u.truename = q.get("truename");
			else if (q.containsKey("email")) u.email = q.get("email");
			else return fail("没有要修改的内容");
			return m("status", 1, "msg", "修改成功");
		}
		case "sign_money.php": {
			User u = user(q);
			if (u == null) return fail("用户不存在");
			if (!d.signs.add(u.uid + ":" + LocalDate.now())) return m("status", 0, "msg", "今天已签到", "user", user(u));
			u.money += d.signpoints;
			return m("status", 1, "msg", "签到成功", "user", user(u));
		}
		case "Revelation.php":
		case "upload.php":
			return revelation(ct, body);
		case "livelist.php":
		case "radiolist.php": {
			boolean radio = name.startsWith("radio");
			return ok(map(filter(d.channels, c -> c.radio == radio), c -> m("id", c.id, "title", c.title, "picurl", c.picurl, "liveurl", c.liveurl)));
		}
		case "playbill.php":
			return playbill(num(q, "id"), LocalDate.parse(String.valueOf(q.get("data"))));
		case "imglist.php":
			return ok(map(page(filter(column(q), n -> !n.pic.isEmpty()), q.get("id"), n -> n.id), n -> m("id", n.id, "description", n.description,
					"posttime", n.posttime, "hits", n.hits, "comments", comments(c -> c.aid == n.id).size(), "digg_num", n.digg_num, "imgurl", n.pic.get(0))));
		case "imgcent.php": {
			News n = article(num(q, "id"));
			if (n == null) return fail("内容不存在");
			return m("status", 1, "msg", "", "list", m("id", n.id, "title", n.title, "description", n.description, "hits", n.hits,
					"comments", comments(c -> c.aid == n.id).size(), "digg_num", n.digg_num, "photourl", n.pic));
		}
		default:
			return null;
		}
	}

	/** The programmes of a channel on a day: today or one of the six days before. */
	static Object playbill(int id, LocalDate day) {
		Channel c = d.channels.stream().filter(o -> o.id == id).findFirst().orElse(null);
		LocalDateTime now = LocalDateTime.now();
		if (c == null || day.isAfter(now.toLocalDate()) || day.isBefore(now.toLocalDate().minusDays(6))) return fail("暂无节目单");
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < c.programmes.length; i++) {
			LocalDateTime start = day.atTime(LocalTime.parse(c.programmes[i][0]));
			LocalDateTime end = i + 1 < c.programmes.length ? day.atTime(LocalTime.parse(c.programmes[i + 1][0])) : day.plusDays(1).atStartOfDay();
			// started programmes are enabled; finished ones have a recording, the running and later ones "null"
			String ios = end.isAfter(now) ? "null" : c.liveurl + "?starttime=" + start.atZone(ZoneId.systemDefault()).toEpochSecond();
			list.add(m("id", i + 1, "name", c.programmes[i][1], "time", c.programmes[i][0], "ios", ios, "enabled", !start.isAfter(now)));
		}
		return ok(list);
	}

	/** A news tip: multipart text parts uid, message, type, lmid and file parts onefile, onefile0, ... */
	static Object revelation(String ct, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ct));
		if (!bm.find()) return ack("请求格式错误");
		Map<String, Object> tip = new LinkedHashMap<>();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
			byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			tip.put(name, file == null ? text(value) : m("filename", text(file.getBytes(ISO_8859_1)), "bytes", value));
		}
		if (String.valueOf(tip.getOrDefault("message", "")).trim().isEmpty()) return ack("爆料内容不能为空");
		if (d.users.stream().noneMatch(u -> String.valueOf(u.uid).equals(tip.get("uid")))) return ack("用户不存在");
		d.tips.add(tip);
		return ack(null);
	}

	static String wap(String path, Map<String, String> q) {
		switch (path) {
		case "/wap/showcontent.php":
		case "/wap/showplay.php":
		case "/wap/showplayatc.php":
		case "/wap/showplay_img.php": {
			News n = article(num(q, q.containsKey("aid") ? "aid" : "id"));
			if (n == null) return null;
			StringBuilder b = new StringBuilder("<h1>" + esc(n.title) + "</h1><p>" + esc(n.author) + " "
					+ DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.ofInstant(Instant.ofEpochSecond(n.posttime), ZoneId.systemDefault()))
					+ " " + n.hits + "次浏览</p>");
			if (!n.ios.isEmpty()) b.append("<video controls src=\"").append(esc(n.ios)).append("\"></video>");
			for (int i = 0; i < n.pic.size(); i++)
				b.append("<p><img src=\"").append(esc(n.pic.get(i))).append("\" style=\"width:100%\"><br>")
						.append(i < n.picname.size() ? esc(n.picname.get(i)) : "").append("</p>");
			b.append("<p>").append(esc(n.content.isEmpty() ? n.description : n.content)).append("</p>");
			return html(n.title, b.toString());
		}
		case "/app_url.htm":
			return html(d.update.name, "<h1>" + esc(d.update.name) + "客户端</h1><p><a href=\"" + esc(d.update.apkurl) + "\">下载安卓客户端</a></p>");
		case "/bbs/hdb/discuz_login_api.php": { // forum sign-on: the app sends the nickname and the password
			User u = d.users.stream().filter(o -> (o.truename.equals(q.get("username")) || o.username.equals(q.get("username")))
					&& o.password.equals(q.get("password"))).findFirst().orElse(null);
			return u == null ? html("登录失败", "<p>登录失败：用户名或密码错误</p>") : html("论坛", "<p>欢迎，" + esc(q.get("username")) + "</p>");
		}
		default:
			return null;
		}
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, Object> news(News n) {
		return m("id", n.id, "title", n.title, "description", n.description, "hits", n.hits, "comments", comments(c -> c.aid == n.id).size(),
				"posttime", n.posttime, "type", n.type, "jumpurl", n.jumpurl, "levels", n.levels, "istop", n.istop, "author", n.author,
				"copyfrom", n.author, "vodid", vodid(n), "ifvote", n.ifvote, "connect", 0, "picurl", n.picurl, "pic", n.pic,
				"picname", n.picname, "imgurl", n.pic);
	}

	static String vodid(News n) {
		return n.ios.isEmpty() ? "" : String.valueOf(n.id);
	}

	static Map<String, Object> comment(Comment c) {
		return m("id", c.id, "content", c.content, "posttime", c.posttime,
				"username", d.users.stream().filter(u -> u.uid == c.uid).map(u -> u.username).findFirst().orElse(""));
	}

	static Map<String, Object> user(User u) {
		return m("uid", u.uid, "username", u.username, "truename", u.truename, "email", u.email, "money", u.money);
	}

	/** A column's news, pinned first then newest first; no lmid: every column. */
	static List<News> column(Map<String, String> q) {
		List<News> l = q.containsKey("lmid") ? filter(d.news, n -> n.lmid == num(q, "lmid")) : new ArrayList<>(d.news);
		l.sort(Comparator.comparingInt((News n) -> -n.istop).thenComparingLong(n -> -n.posttime));
		return l;
	}

	/** Comments, newest first. */
	static List<Comment> comments(Predicate<Comment> p) {
		List<Comment> l = filter(d.comments, p);
		l.sort(Comparator.comparingInt((Comment c) -> -c.id));
		return l;
	}

	static News article(int id) {
		return d.news.stream().filter(n -> n.id == id).findFirst().orElse(null);
	}

	static Special special(int id) {
		return d.specials.stream().filter(s -> s.id == id).findFirst().orElse(null);
	}

	static User user(Map<String, String> q) {
		int uid = num(q, "uid");
		return d.users.stream().filter(u -> u.uid == uid).findFirst().orElse(null);
	}

	/** A page of PAGE items: the first, or the ones after the item whose id the cursor names. */
	static <T> List<T> page(List<T> all, String after, ToIntFunction<T> id) {
		int from = 0;
		if (after != null) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) if (String.valueOf(id.applyAsInt(all.get(i))).equals(after)) from = i + 1;
		}
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	static <T> List<T> filter(List<T> l, Predicate<T> p) {
		return l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	static <T, R> List<R> map(List<T> l, Function<T, R> f) {
		return l.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
	}

	static int num(Map<String, String> q, String k) {
		return Integer.parseInt(String.valueOf(q.get(k)).trim());
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(List<?> list) {
		return m("status", 1, "msg", "", "list", list);
	}

	static Map<String, Object> fail(String msg) {
		return m("status", 0, "msg", msg);
	}

	/** Acknowledgement of a comment or an upload; an error message makes it a refusal. */
	static Map<String, Object> ack(String error) {
		return m("isOK", error == null, "errMessage", error == null ? "" : error);
	}

	static String attr(String head, String key) {
		Matcher a = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return a.find() ? a.group(1) : null;
	}

	/** Form or query values: %XX bytes (and '+' in forms) decoded as UTF-8 when valid, else GBK. */
	static Map<String, String> form(String raw, boolean plus) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(decode(kv.substring(0, i), plus), decode(kv.substring(i + 1), plus));
		}
		return m;
	}

	static String decode(String s, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plus) b.write(' ');
			else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(UTF_8));
		}
		return text(b.toByteArray());
	}

	static String text(byte[] b) {
		try {
			return UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, Charset.forName("GBK"));
		}
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	/** A solid-colour RGB PNG, the placeholder of every uploaded picture. */
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.writeBytes(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
			raw.writeTo(dz);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
