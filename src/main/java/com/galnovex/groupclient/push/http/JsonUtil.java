/*
 * Parses a JSON reply into a RespEntity by reading the required "flag" and "desc" strings.
 */
package com.galnovex.groupclient.push.http;

import org.json.JSONObject;

public final class JsonUtil {

	public static RespEntity ParserTokenJSON(String content) {

		RespEntity res = null;
		JSONObject personJOSN = null;

		// content must not be null. After a parse error or a missing key the entity is still
		// returned, with any field not yet read left null.
		content = content.trim();
		try {
			res = new RespEntity();
			personJOSN = new JSONObject(content);
			res.flag = personJOSN.getString("flag");
			res.desc = personJOSN.getString("desc");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
}
