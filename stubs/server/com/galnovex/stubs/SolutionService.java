package com.galnovex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the solution service (POST /UF_MOB_SERVICE_MONITOR/JSON, transport T2 of StandInHttp:
 * gzip(JSON) both ways, no base64). Request {"packages":[{"biztype":…,"param":{"querykey":…},
 * "pagenation":{"count":…,"pageno":…}}]}; reply {"packages":[{"status":["0",msg],"result":{"count",
 * "ts","data":[rows]}}]}. biztype L0/L1 list the child categories of querykey, D0 the solution of a
 * category (row 0 id/name/body, row 1 top image, row 2 "label@document", rows 3+ resources), L2 its case,
 * L3 the comments of a solution, L4 its contact, P0 stores a comment. URLs are absolute (this server's
 * files). Seed data: stubs/data/solution/*.json.
 */
public class SolutionService extends StandInHttp {
	public static final String PATH = "/UF_MOB_SERVICE_MONITOR/JSON";

	/** A comment of a solution: seeded or posted through P0. */
	public static class Comment {
		public final String solutionid, person, body, date;

		Comment(String solutionid, String person, String body, String date) {
			this.solutionid = solutionid;
			this.person = person;
			this.body = body;
			this.date = date;
		}
	}

	private final JsonArray types, solutions;
	private final List<Comment> comments = new ArrayList<Comment>();

	public SolutionService(int port) {
		super(port, false);
		types = seed("solution/types.json").getAsJsonArray();
		solutions = seed("solution/solutions.json").getAsJsonArray();
		for (JsonElement e : seed("solution/comments.json").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			comments.add(new Comment(str(c, "solutionid"), str(c, "person"), str(c, "body"), str(c, "date")));
		}
	}

	protected boolean handles(String path) {
		return PATH.equals(path);
	}

	protected JsonElement failure(String message) {
		return reply("1", message, null);
	}

	private static JsonObject reply(String code, String message, JsonArray data) {
		JsonObject pkg = new JsonObject();
		pkg.add("status", row(code, message));
		JsonObject result = new JsonObject();
		if (data != null) {
			result.addProperty("count", "" + data.size());
			result.addProperty("ts", "");
			result.add("data", data);
		}
		pkg.add("result", result);
		JsonArray packages = new JsonArray();
		packages.add(pkg);
		JsonObject o = new JsonObject();
		o.add("packages", packages);
		return o;
	}

	protected JsonElement answer(String path, JsonObject req) {
		JsonObject pkg = req.getAsJsonArray("packages").get(0).getAsJsonObject();
		String biztype = str(pkg, "biztype");
		JsonObject param = pkg.getAsJsonObject("param");
		String key = str(param, "querykey");
		JsonArray data = new JsonArray();
		if ("L0".equals(biztype) || "L1".equals(biztype)) {
			for (JsonElement e : types) {
				JsonObject t = e.getAsJsonObject();
				if (!str(t, "parent").equals(key)) continue;
				if ("L0".equals(biztype))
					data.add(row(str(t, "id"), str(t, "name"), str(t, "isend"), str(t, "nexttype"), url(str(t, "icon"))));
				else
					data.add(row(str(t, "id"), str(t, "name"), url(str(t, "icon"))));
			}
			data = page(data, pkg.getAsJsonObject("pagenation"));
		} else if ("D0".equals(biztype)) {
			JsonObject s = solution("typeid", key);
			if (s != null) {
				data.add(row(str(s, "id"), str(s, "name"), str(s, "body")));
				data.add(row(url(str(s, "top"))));
				data.add(row(str(s, "doclabel") + "@" + url(str(s, "doc"))));
				for (JsonElement r : s.getAsJsonArray("resources")) {
					JsonObject res = r.getAsJsonObject();
					data.add(row(str(res, "name"), url(str(res, "file")), str(res, "type")));
				}
			}
		} else if ("L2".equals(biztype)) {
			JsonObject s = solution("typeid", key);
			if (s != null && str(s, "case").length() > 0) data.add(row(str(s, "id"), str(s, "name"), url(str(s, "case"))));
		} else if ("L3".equals(biztype)) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment c = comments.get(i);
				if (c.solutionid.equals(key)) data.add(row(c.solutionid, c.body, c.person, c.date));
			}
			data = page(data, pkg.getAsJsonObject("pagenation"));
		} else if ("L4".equals(biztype)) {
			JsonObject s = solution("id", key);
			JsonObject c = s == null ? null : s.getAsJsonObject("contact");
			if (c != null) data.add(row(str(c, "id"), str(c, "name"), str(c, "phone"), str(c, "email")));
		} else if ("P0".equals(biztype)) {
			String id = str(param, "schemaid");
			if (solution("id", id) == null) return reply("1", "方案不存在", null);
			comments.add(new Comment(id, str(param, "userid"), str(param, "content"), now()));
			return reply("0", "评论成功", null);
		} else {
			return reply("1", "未知业务类型：" + biztype, null);
		}
		return reply("0", "", data);
	}

	private static JsonArray page(JsonArray all, JsonObject pagenation) {
		int count = Math.max(1, num(str(pagenation, "count"), 100)), pageno = Math.max(0, num(str(pagenation, "pageno"), 0));
		JsonArray a = new JsonArray();
		for (int i = pageno * count; i < all.size() && i < (pageno + 1) * count; i++) a.add(all.get(i));
		return a;
	}

	private JsonObject solution(String field, String value) {
		for (JsonElement e : solutions)
			if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
		return null;
	}

	// ---- for tests ----

	/** Comments of a solution (seeded and posted), in store order. */
	public synchronized List<Comment> comments(String solutionid) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.solutionid.equals(solutionid)) list.add(c);
		return list;
	}

	/** Adds a resource row to a solution's detail (D0), as an editor on the server would; it stays while the
	 *  service runs. */
	public synchronized void addResource(String solutionid, String name, String file, String type) {
		JsonObject r = new JsonObject();
		r.addProperty("name", name);
		r.addProperty("file", file);
		r.addProperty("type", type);
		solution("id", solutionid).getAsJsonArray("resources").add(r);
	}

	/** Every comment in store order. */
	public synchronized List<Comment> comments() {
		return new ArrayList<Comment>(comments);
	}
}
