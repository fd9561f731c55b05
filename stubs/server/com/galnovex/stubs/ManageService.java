package com.galnovex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push management service and the message server of the push test client, both at
 * POST /manage/proxyservice (transport T3 of StandInHttp: gzip(JSON) both ways). Requests are flat
 * objects told apart by "biztype":
 * - "regtoken": {"appid","companyId","companyPwd","regtoken":[[devtype, mac, token|null, user, pwd]]};
 *   the application is checked against stubs/data/mang/apps.json, each row is stored per MAC and token;
 *   reply {"flag":"00000","desc":…} or {"flag":"00001","desc":…}.
 * - "msgdetail": {"msgid"}; reply {"flag","desc","messagedetail","files":[[id, filename, size, url, type,
 *   suffix]]} from stubs/data/mang/messages.json (url absolute, a file of this server).
 * Other biztypes get flag "00002". Every reply carries "flag" and "desc" as strings.
 * Admin URL (the push console): GET /manage/push?token=…&title=…&message=…&uri=…&additionalParams=… has the
 * XMPP stand-in push that notification to the user named token ("all" = everyone registered) and answers its id.
 */
public class ManageService extends StandInHttp {
	public static final String PATH = "/manage/proxyservice";

	/** One registered regtoken row. */
	public static class Registration {
		public final String appid, devtype, mac, token, user, password;

		Registration(String appid, String devtype, String mac, String token, String user, String password) {
			this.appid = appid;
			this.devtype = devtype;
			this.mac = mac;
			this.token = token;
			this.user = user;
			this.password = password;
		}
	}

	private final JsonArray apps, messages;
	private final List<Registration> registrations = new ArrayList<Registration>();
	private final Map<String, Registration> byMac = new LinkedHashMap<String, Registration>();
	private final Map<String, Registration> byToken = new LinkedHashMap<String, Registration>();
	private final List<String> detailRequests = new ArrayList<String>();

	/** The XMPP stand-in that the admin URL pushes through (set by StandInServers). */
	XmppPushServer xmpp;

	public ManageService(int port) {
		super(port, false);
		apps = seed("mang/apps.json").getAsJsonArray();
		messages = seed("mang/messages.json").getAsJsonArray();
	}

	protected boolean handles(String path) {
		return PATH.equals(path);
	}

	protected JsonElement failure(String message) {
		return flag("00001", message);
	}

	private static JsonObject flag(String flag, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", flag);
		o.addProperty("desc", desc);
		return o;
	}

	protected JsonElement answer(String path, JsonObject req) {
		String biztype = str(req, "biztype");
		if ("regtoken".equals(biztype)) return register(req);
		if ("msgdetail".equals(biztype)) return detail(str(req, "msgid"));
		return flag("00002", "未知业务类型：" + biztype);
	}

	private JsonObject register(JsonObject req) {
		String appid = str(req, "appid");
		boolean known = false;
		for (JsonElement e : apps) {
			JsonObject a = e.getAsJsonObject();
			known |= str(a, "appid").equals(appid) && str(a, "companyId").equals(str(req, "companyId"))
					&& str(a, "companyPwd").equals(str(req, "companyPwd"));
		}
		if (!known) return flag("00001", "应用认证失败");
		JsonArray rows = req.has("regtoken") && req.get("regtoken").isJsonArray() ? req.getAsJsonArray("regtoken") : new JsonArray();
		for (JsonElement e : rows) {
			JsonArray r = e.getAsJsonArray();
			String[] c = new String[5];
			for (int i = 0; i < 5; i++) c[i] = i < r.size() && !r.get(i).isJsonNull() ? r.get(i).getAsString() : null;
			Registration reg = new Registration(appid, c[0], c[1], c[2], c[3], c[4]);
			registrations.add(reg);
			if (reg.mac != null) byMac.put(reg.mac, reg);
			if (reg.token != null) byToken.put(reg.token, reg);
		}
		return flag("00000", "注册成功");
	}

	private JsonObject detail(String msgid) {
		detailRequests.add(msgid);
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			if (!str(m, "msgid").equals(msgid)) continue;
			JsonObject o = flag("00000", "成功");
			o.addProperty("messagedetail", str(m, "detail"));
			JsonArray files = new JsonArray();
			for (JsonElement f : m.getAsJsonArray("files")) {
				JsonObject a = f.getAsJsonObject();
				files.add(row(str(a, "id"), str(a, "filename"), str(a, "size"), url(str(a, "file")), str(a, "type"),
						str(a, "suffix")));
			}
			o.add("files", files);
			return o;
		}
		JsonObject o = flag("00001", "消息不存在：" + msgid);
		o.addProperty("messagedetail", "");
		o.add("files", new JsonArray());
		return o;
	}

	protected String admin(String path, Map<String, String> q) {
		if (!"/manage/push".equals(path) || xmpp == null) return null;
		return xmpp.push(q.get("token"), q.get("title"), q.get("message"), q.get("uri"), q.get("additionalParams")) + "\n";
	}

	// ---- for tests ----

	/** Every regtoken row received, in order. */
	public synchronized List<Registration> registrations() {
		return new ArrayList<Registration>(registrations);
	}

	/** Tokens registered (non-null), in first-registration order. */
	public synchronized List<String> tokens() {
		return new ArrayList<String>(byToken.keySet());
	}

	/** Latest token registered for a MAC (12 upper-case hex), or null. */
	public synchronized String tokenForMac(String mac) {
		Registration r = byMac.get(mac);
		return r == null ? null : r.token;
	}

	/** The registration that last named this token, or null. */
	public synchronized Registration registration(String token) {
		return byToken.get(token);
	}

	/** Message ids asked for by msgdetail requests, in order. */
	public synchronized List<String> detailRequests() {
		return new ArrayList<String>(detailRequests);
	}
}
