package com.galnovex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UFService back end (transport T1 of StandInHttp: gzip(JSON) in, gzip(base64(JSON))
 * out). Endpoints: /UFService/jryy/articlelist/1..4, jryy/commentlist/1, jryy/pubcomment/1,
 * jryy/commentokey/1, jryy/meetingapply/, versionupdate, active/hit, appstore/list, appstore/detail,
 * appstore/productcomment, addresslist/list, findman/list, user/auth. Every reply is one object with
 * "result":[code, message]; "E000" is success. Seed data: stubs/data/uf/*.json; comments, praise,
 * meeting applications and activation hits are stored in memory and readable through the getters.
 */
public class UfService extends StandInHttp {
	static final String P = "/UFService/";
	/** Folder of the article pages and banners under stubs/data/files (the articlelist basepath). */
	static final String NEWS = "news/";

	/** A comment of an article: seeded or posted through pubcomment. */
	public static class Comment {
		public final String id, articleid, person, body, date;
		public int praise;
		final int seq;

		Comment(String id, String articleid, String person, String body, String date, int praise, int seq) {
			this.id = id;
			this.articleid = articleid;
			this.person = person;
			this.body = body;
			this.date = date;
			this.praise = praise;
			this.seq = seq;
		}
	}

	private final Map<String, List<JsonObject>> articles = new LinkedHashMap<String, List<JsonObject>>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<String[]> applications = new ArrayList<String[]>();
	private final List<String[]> hits = new ArrayList<String[]>();
	private final JsonObject apps;
	private final JsonArray contacts, accounts, people;
	private String[] version;
	private int nextId;

	public UfService(int port) {
		super(port, true);
		JsonObject a = seed("uf/articles.json").getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : a.entrySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement r : e.getValue().getAsJsonArray()) list.add(r.getAsJsonObject());
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					return str(y, "date").compareTo(str(x, "date"));
				}
			});
			articles.put(e.getKey(), list);
		}
		for (JsonElement e : seed("uf/comments.json").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			comments.add(new Comment(str(c, "id"), str(c, "articleid"), str(c, "person"), str(c, "body"),
					str(c, "date"), num(str(c, "praise"), 0), comments.size()));
			nextId = Math.max(nextId, num(str(c, "id"), 0));
		}
		JsonObject v = seed("uf/version.json").getAsJsonObject();
		version = new String[] { str(v, "version"), str(v, "text"), str(v, "file") };
		apps = seed("uf/apps.json").getAsJsonObject();
		contacts = seed("uf/contacts.json").getAsJsonArray();
		accounts = seed("uf/accounts.json").getAsJsonArray();
		people = seed("uf/people.json").getAsJsonArray();
	}

	protected boolean handles(String path) {
		return path.startsWith(P);
	}

	protected JsonElement failure(String message) {
		return status("E999", message);
	}

	protected JsonElement answer(String path, JsonObject req) {
		String op = path.substring(P.length());
		if (op.startsWith("jryy/articlelist/")) return articleList(op.substring("jryy/articlelist/".length()), req);
		if (op.equals("jryy/commentlist/1")) return commentList(req);
		if (op.equals("jryy/pubcomment/1")) return publishComment(req);
		if (op.equals("jryy/commentokey/1")) return praise(req);
		if (op.equals("jryy/meetingapply/")) return meetingApply(req);
		if (op.equals("versionupdate")) return withRows(status("E000", ""), "info", rows(row(version[0], version[1], url(version[2]))));
		if (op.equals("active/hit")) {
			hits.add(new String[] { str(req, "sysid"), str(req, "appname"), str(req, "macaddress") });
			return status("E000", "");
		}
		if (op.equals("appstore/list")) return appList();
		if (op.equals("appstore/detail")) return appDetail(req);
		if (op.equals("appstore/productcomment")) return appComments(req);
		if (op.equals("addresslist/list")) return addressList();
		if (op.equals("findman/list")) return findMan(req);
		if (op.equals("user/auth")) return login(req) ? status("E000", "") : status("E001", "用户名或密码错误！");
		return status("E404", "未知接口：" + path);
	}

	static JsonObject status(String code, String message) {
		JsonObject o = new JsonObject();
		o.add("result", row(code, message));
		return o;
	}

	static JsonObject withRows(JsonObject o, String key, JsonArray rows) {
		o.add(key, rows);
		return o;
	}

	static JsonArray rows(JsonArray... rows) {
		JsonArray a = new JsonArray();
		for (JsonArray r : rows) a.add(r);
		return a;
	}

	private JsonObject common(String cnt, String dir, boolean ts) {
		JsonObject c = new JsonObject();
		c.addProperty("cnt", cnt);
		c.addProperty("basepath", baseUrl() + dir);
		if (ts) c.addProperty("ts", "");
		return c;
	}

	// ---- news tab ----

	private JsonObject articleList(String type, JsonObject req) {
		List<JsonObject> all = articles.get(type);
		if (all == null) return status("E002", "栏目不存在：" + type);
		List<JsonObject> top = new ArrayList<JsonObject>(), list = new ArrayList<JsonObject>();
		for (JsonObject a : all) ("true".equals(str(a, "top")) ? top : list).add(a);
		int pno = Math.max(1, num(str(req, "pno"), 1)), pcnt = Math.max(1, num(str(req, "pcnt"), 10));
		JsonObject o = status("E000", "");
		o.add("common", common("" + list.size(), NEWS, false));
		JsonArray toplist = new JsonArray(), rows = new JsonArray();
		if (pno == 1) for (JsonObject a : top) toplist.add(articleRow(a));
		for (int i = (pno - 1) * pcnt; i < list.size() && i < pno * pcnt; i++) rows.add(articleRow(list.get(i)));
		o.add("toplist", toplist);
		o.add("list", rows);
		return o;
	}

	private JsonArray articleRow(JsonObject a) {
		String kind = str(a, "kind"), url = str(a, "url");
		// kind 4 keeps its url unprefixed on the client, so it is sent absolute
		if ("4".equals(kind)) url = url(NEWS + url);
		return row(str(a, "id"), str(a, "title"), str(a, "idea"), str(a, "date"), str(a, "score"), str(a, "author"),
				str(a, "source"), str(a, "shareways"), str(a, "type"), kind, "" + comments(str(a, "id")).size(),
				str(a, "isjoin"), str(a, "image"), url);
	}

	private JsonObject article(String id) {
		for (List<JsonObject> list : articles.values())
			for (JsonObject a : list)
				if (str(a, "id").equals(id)) return a;
		return null;
	}

	private JsonObject commentList(JsonObject req) {
		List<Comment> list = comments(str(req, "articleid"));
		final boolean byPraise = "2".equals(str(req, "sort"));
		Collections.sort(list, new Comparator<Comment>() {
			public int compare(Comment x, Comment y) {
				if (byPraise && x.praise != y.praise) return y.praise - x.praise;
				int d = y.date.compareTo(x.date);
				return d != 0 ? d : y.seq - x.seq;
			}
		});
		String after = str(req, "commentid");
		int start = 0;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).id.equals(after)) start = i + 1;
		int pcnt = Math.max(1, num(str(req, "pcnt"), 10));
		JsonArray rows = new JsonArray();
		for (int i = start; i < list.size() && i < start + pcnt; i++) {
			Comment c = list.get(i);
			rows.add(row(c.id, c.person, c.body, c.date, "" + c.praise));
		}
		return withRows(status("E000", ""), "list", rows);
	}

	private JsonObject publishComment(JsonObject req) {
		String articleid = str(req, "articleid");
		if (article(articleid) == null) return status("E002", "文章不存在");
		comments.add(new Comment("" + ++nextId, articleid, str(req, "creator"), str(req, "content"), now(), 0, comments.size()));
		return status("E000", "");
	}

	private JsonObject praise(JsonObject req) {
		Comment c = comment(str(req, "commentid"));
		if (c == null || !c.articleid.equals(str(req, "articleid"))) return status("E003", "评论不存在");
		c.praise++;
		return status("E000", "");
	}

	private JsonObject meetingApply(JsonObject req) {
		String articleid = str(req, "articleid");
		if (article(articleid) == null) return status("E002", "会议不存在");
		String[] a = new String[7];
		a[0] = articleid;
		JsonArray form = req.has("form") && req.get("form").isJsonArray() ? req.getAsJsonArray("form") : new JsonArray();
		for (int i = 0; i < 6; i++) a[i + 1] = i < form.size() && !form.get(i).isJsonNull() ? form.get(i).getAsString() : "";
		applications.add(a);
		return status("E000", "");
	}

	// ---- app center ----

	private JsonObject app(String id) {
		for (JsonElement e : apps.getAsJsonArray("apps"))
			if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	private JsonObject appList() {
		JsonArray list = new JsonArray();
		for (JsonElement e : apps.getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			list.add(row(str(a, "id"), str(a, "icon"), str(a, "name"), str(a, "description"), str(a, "score"),
					url(str(a, "apk")), str(a, "downloads"), str(a, "package") + "@" + str(a, "versionCode"),
					str(a, "company"), str(a, "updatetime"), str(a, "size")));
		}
		JsonObject o = status("E000", "");
		o.add("common", common("" + list.size(), "app/", true));
		o.add("toplist", apps.getAsJsonArray("banners"));
		o.add("list", list);
		return o;
	}

	private JsonObject appDetail(JsonObject req) {
		JsonObject a = app(str(req, "pid"));
		if (a == null) return status("E002", "应用不存在");
		JsonArray shots = new JsonArray();
		// the client has five image slots
		for (JsonElement s : a.getAsJsonArray("screenshots"))
			if (shots.size() < 5) shots.add(s);
		JsonObject o = status("E000", "");
		o.add("common", common("1", "app/", true));
		return withRows(o, "list", rows(shots));
	}

	private JsonObject appComments(JsonObject req) {
		JsonObject a = app(str(req, "pid"));
		if (a == null) return status("E002", "应用不存在");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a.getAsJsonArray("comments")) list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return str(y, "date").compareTo(str(x, "date"));
			}
		});
		String after = str(req, "commentid");
		int start = 0;
		for (int i = 0; i < list.size(); i++)
			if (str(list.get(i), "id").equals(after)) start = i + 1;
		int pcnt = Math.max(1, num(str(req, "pcnt"), 20));
		JsonArray rows = new JsonArray();
		for (int i = start; i < list.size() && i < start + pcnt; i++) {
			JsonObject c = list.get(i);
			rows.add(row(str(c, "id"), str(c, "body"), str(c, "date"), str(c, "person")));
		}
		return withRows(status("E000", ""), "list", rows);
	}

	// ---- contacts tab ----

	private JsonObject addressList() {
		JsonArray rows = new JsonArray();
		for (JsonElement e : contacts) {
			JsonObject c = e.getAsJsonObject();
			rows.add(row(str(c, "id"), str(c, "name"), str(c, "phone"), str(c, "email"), str(c, "address"),
					str(c, "zipcode"), str(c, "company")));
		}
		return withRows(status("E000", ""), "list", rows);
	}

	private boolean login(JsonObject req) {
		for (JsonElement e : accounts) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "user").equals(str(req, "login_code")) && str(a, "password").equals(str(req, "login_pwd")))
				return true;
		}
		return false;
	}

	private JsonObject findMan(JsonObject req) {
		if (!login(req)) return status("E001", "用户名或密码错误！");
		String key = str(req, "key");
		JsonArray rows = new JsonArray();
		for (JsonElement e : people) {
			JsonObject p = e.getAsJsonObject();
			JsonArray r = row(str(p, "name"), str(p, "company"), str(p, "dept"), str(p, "mobile"), str(p, "phone"),
					str(p, "email"));
			for (JsonElement cell : r)
				if (cell.getAsString().contains(key)) {
					rows.add(r);
					break;
				}
		}
		return withRows(status("E000", ""), "list", rows);
	}

	// ---- for tests ----

	/** Comments of an article (seeded and posted), in store order. */
	public synchronized List<Comment> comments(String articleid) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.articleid.equals(articleid)) list.add(c);
		return list;
	}

	/** Every comment in store order. */
	public synchronized List<Comment> comments() {
		return new ArrayList<Comment>(comments);
	}

	/** The comment with that id, or null. */
	public synchronized Comment comment(String id) {
		for (Comment c : comments)
			if (c.id.equals(id)) return c;
		return null;
	}

	/** Praise count of a comment; -1 for an unknown comment. */
	public synchronized int praise(String commentId) {
		Comment c = comment(commentId);
		return c == null ? -1 : c.praise;
	}

	/** Stored meeting applications: {articleid, name, phone, email, company, position, qq}. */
	public synchronized List<String[]> applications() {
		return new ArrayList<String[]>(applications);
	}

	/** Recorded activation hits: {sysid, appname, macaddress}. */
	public synchronized List<String[]> hits() {
		return new ArrayList<String[]>(hits);
	}

	/** Titles of list (not banner) articles of one article list ("1".."4") in the order served. */
	public synchronized List<String> titles(String type) {
		List<String> t = new ArrayList<String>();
		for (JsonObject a : articles.get(type))
			if (!"true".equals(str(a, "top"))) t.add(str(a, "title"));
		return t;
	}

	/** Titles of the banner (toplist) articles of one article list. */
	public synchronized List<String> topTitles(String type) {
		List<String> t = new ArrayList<String>();
		for (JsonObject a : articles.get(type))
			if ("true".equals(str(a, "top"))) t.add(str(a, "title"));
		return t;
	}

	/** What versionupdate answers: {version, text, url} (url absolute). */
	public synchronized String[] version() {
		return new String[] { version[0], version[1], url(version[2]) };
	}

	/** Replaces what versionupdate answers; file is a path under stubs/data/files or an absolute URL. */
	public synchronized void setVersion(String versionName, String text, String file) {
		version = new String[] { versionName, text, file };
	}
}
