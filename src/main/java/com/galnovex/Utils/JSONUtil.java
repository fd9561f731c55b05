/*
 * Builds request bodies and reads server responses for the push-message client. The builders turn
 * a String map into a JSON object, either through JSONStringer or by joining strings by hand, or
 * into a URL-encoded query string. The parsers read a response with org.json and copy its fields
 * into response objects, mapping positional inner arrays onto AttachFile, Alias and Message. Each
 * parser creates its result before parsing and catches the exception, so malformed JSON yields a
 * partly filled object rather than null.
 */
package com.galnovex.Utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovex.http.AliasListRes;
import com.galnovex.http.InvalVersionRes;
import com.galnovex.http.MessageSendRes;
import com.galnovex.http.MsgDetailRes;
import com.galnovex.http.MsgListRes;
import com.galnovex.ma.pushtest.client.RegisterPushToken;
import com.galnovex.model.Alias;
import com.galnovex.model.AttachFile;
import com.galnovex.model.Message;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class JSONUtil {
	
	/**
	 * Produces {"ID":...,"systemType":"Android","systemVersion":<SDK>} with a fixed ID literal;
	 * aContext is not read, and null is returned if JSONStringer throws.
	 */
	public static String getEndpointInfo(Context aContext) {
		String JSON = null;
		try {
			JSON = new JSONStringer()
					.object()
					.key("ID")
					.value("A100000D947B35")
					.key("systemType")
					.value("Android")
					.key("systemVersion")
					.value(Build.VERSION.SDK).endObject().toString();
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSON;
	}

	/**
	 * format post data to be json
	 * 
	 * @param ps
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static String getJSONByMap(Map<String, String> ps) throws IOException,
			JSONException {

		// A null or empty map returns null rather than "{}"; entries with a null key or value are
		// skipped, so {a:"1", b:null} gives {"a":"1"}.
		if (ps == null || ps.isEmpty()) {
			return null;
		}
		JSONStringer builder = null;
		builder = new JSONStringer().object();
		String key = "";
		String value = "";
		Set<Map.Entry<String, String>> set = ps.entrySet();
		for (Map.Entry<String, String> entry : set) {
			key = entry.getKey();
			value = entry.getValue();

			if (key != null && value != null && !key.equals("")
					&& !key.equals("")) {
				builder.key(key).value(value);
			}
		}
		builder.endObject();
		// Logs the finished body at debug level under the tag "url  ___".
		Log.d("url  ___", builder.toString());
		return builder.toString();
	}
	
	
	public static String getJSONByMapAndArray(Map<String, String> ps,JSONArray array) throws IOException,
	JSONException {
		if (ps == null || ps.isEmpty()) {
			return null;
		}
		JSONStringer builder = null;
		builder = new JSONStringer().object();
		String key = "";
		String value = "";
		Set<Map.Entry<String, String>> set = ps.entrySet();
		for (Map.Entry<String, String> entry : set) {
			key = entry.getKey();
			value = entry.getValue();
			
			if (key != null && value != null && !key.equals("")
					&& !key.equals("")) {
				builder.key(key).value(value);
			}
		}
		// 数组以业务类型为键，如 "regtoken":[[…]]
		builder.key(ps.get("biztype")).value(array);
		builder.endObject();
		Log.d("url  ___", builder.toString());
		return builder.toString();
	}

	/**
	 * Encodes the map as UTF-8 form parameters; an IOException is printed and an empty string is
	 * returned, and the result is logged at info level.
	 */
	public static String ParserParams(Map<String, String> param) {
		String re = "";
		try {
			re = re + buildQuery(param, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("return", re);
		return re;
	}

	/**
	 * Joins entries as name=value separated by &, URL-encoding only values; names go in raw, so
	 * {q:"a b", n:"1"} becomes q=a+b&n=1 in the map's iteration order.
	 */
	private static String buildQuery(Map<String, String> params, String charset)
			throws IOException {

		if (params == null || params.isEmpty()) {
			return "";
		}

		StringBuilder query = new StringBuilder();
		Set<Map.Entry<String, String>> entries = params.entrySet();
		boolean hasParam = false;

		for (Map.Entry<String, String> entry : entries) {
			String name = entry.getKey();
			String value = entry.getValue();

			if (hasParam) {
				query.append("&");
			} else {
				hasParam = true;
			}

			query.append(name)
					.append("=")
					.append(URLEncoder.encode(value, charset));

		}

		return query.toString();
	}

	/**
	 * Hand-builds a flat object in which every value becomes a quoted string with no escaping, so
	 * {a:"1"} gives {"a":"1"} and a null value becomes "null" in quotes; a comma follows each
	 * entry only while the iterator has more.
	 */
	public static String toJson(Map map) {
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			jsonBuffer.append("\"" + key + "\":" + "\"" + value + "\"");
			if (it.hasNext()) {
				jsonBuffer.append(",");
			}
		}
		jsonBuffer.append("}");
		return jsonBuffer.toString();
	}
	
	/**
	 * Like toJson(Map), but each value is escaped first, and the int argument only selects this
	 * overload; a"b\c is written as "a“b\\c", and a null value throws on replaceAll.
	 */
	public static String toJson(Map map, int type) {
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			value = value.replaceAll("\\\\", "\\\\\\\\");//json 转译,操作\为双\,转译成为JSON单\
			value = value.replaceAll("\"", "“");//替换"为中文左双引号“
			jsonBuffer.append("\"" + key + "\":" + "\"" + value + "\"");			
			if (it.hasNext()) {
				jsonBuffer.append(",");
			}
		}
		jsonBuffer.append("}");
		return jsonBuffer.toString();
	}
	
	/**
	 * A value containing "{" anywhere is embedded unquoted as nested JSON, and all others are
	 * quoted; {a:"1", b:"{\"x\":2}"} gives {"a":"1","b":{"x":2}}. The String argument only selects
	 * this overload.
	 */
	public static String toJson(Map map, String type) {
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if(value.indexOf("{")==-1){
				jsonBuffer.append("\"" + key + "\":" + "\"" + value + "\"");	
			}else{
				jsonBuffer.append("\"" + key + "\":" + value);
			}
			if (it.hasNext()) {
				jsonBuffer.append(",");
			}
		}
		jsonBuffer.append("}");
		return jsonBuffer.toString();
	}

	/**
	 * format result json to string
	 * 
	 * @param map
	 * @param list
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String data2Json(Map map, ArrayList<HashMap<String, String>> list) {
		// Wraps toJson(map) under "data" and each list map under the "stateData" array; an empty
		// list gives "stateData":[].
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		jsonBuffer.append("\"data\":");
		jsonBuffer.append(toJson(map)+",");
		jsonBuffer.append("\"stateData\":");
		jsonBuffer.append("[");
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map1 = list.get(i);
			// The last element gets no trailing comma, so one map yields [{...}].
			if (i == list.size() - 1) {
				jsonBuffer.append(toJson(map1));
			} else {
				jsonBuffer.append(toJson(map1)+",");
			}
		}

		jsonBuffer.append("]");
		jsonBuffer.append("}");
		return jsonBuffer.toString();
	}
	
	/**
	 * 解析注册响应json串
	 * @param str
	 * @return
	 */
	public static RegisterPushToken ParserTokenJSON(String str){
		// trim() runs before the try in every parser here, so a null str throws instead of being
		// caught.
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		RegisterPushToken res = null;
		try {
			// getString throws on a missing key, so an absent flag or desc leaves the rest unset
			// while the object is still returned.
			res = new RegisterPushToken();
			JSONObject obj = new JSONObject(JSON);
			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	

	/**
	 * 解析更新比对,升级提示
	 * @param str
	 * @return
	 */
	public static InvalVersionRes  parseVersionInf(String str){
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		InvalVersionRes res =null ;
		try {
			 // Fields are filled in order and the first missing key stops the rest; for example,
			 // no "iosurl" also leaves funcdesc unset.
			 res = new InvalVersionRes();
			JSONObject obj = new JSONObject(JSON);

			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
			res.version = obj.getString("version");
			res.versionname = obj.getString("versionname");
			res.androidurl = obj.getString("androidurl");
			res.iosurl = obj.getString("iosurl");
			res.funcdesc = obj.getString("funcdesc");		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 解析发送消息响应
	 * @param str
	 * @return
	 */
	public static MessageSendRes parseSendMsgRes(String str){
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		MessageSendRes res = null;
		try {
			// Unlike the other parsers, a failure here is swallowed without printing, and the
			// partly filled result is returned.
			res = new MessageSendRes();
			JSONObject obj = new JSONObject(JSON);
			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
			res.sendtime = obj.getString("sendtime");
			res.id = obj.getString("id");
		} catch (Exception e) {

		}
		return res;
	}
	
	/**
	 * 解析消息detail响应
	 * @param str
	 * @param messagiID
	 * @return
	 */
	public static MsgDetailRes parseMsgDetail(String str,String messagiID){
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		MsgDetailRes res = null;
		try {
			res = new MsgDetailRes();
			JSONObject obj = new JSONObject(JSON);
			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
			res.messagedetail = obj.getString("messagedetail");
			AttachFile file = null;
			// A missing "files" key throws from getJSONArray and is caught, leaving res.files null
			// after messagedetail has been set.
			JSONArray jarray = obj.getJSONArray("files");
			if(null == jarray)return res;			
			int len = jarray.length();
			res.files = new AttachFile[len];
			for (int i = 0; i < len; i++) {
				// Each file is a positional array of id, filename, size, url, type and suffix;
				// relmsgid comes from messagiID and sendorget is fixed at "0". If a row fails, the
				// allocated array keeps nulls from that index on.
				JSONArray js = (JSONArray) jarray.get(i);
				file = new AttachFile();
				file.setId(js.getString(0));
				file.setFilename(js.getString(1));
				file.setSize(js.getString(2));
				file.setUrl(js.getString(3));
				file.setType(js.getString(4));
				file.setSuffix(js.getString(5));
				file.setRelmsgid(messagiID);
				file.setSendorget("0");
				res.files[i] = file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 解析别名列表响应
	 * @param str
	 * @return
	 */
	public static AliasListRes parseAliasListRes(String str){
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		AliasListRes res = null;
		try {
			res = new AliasListRes();
			ArrayList<Alias> aliasList = new ArrayList<Alias>();
			JSONObject obj = new JSONObject(JSON);
			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
			res.timestamp = obj.getString("timestamp");
			// Each alias is a positional array of seven strings; aliasList is assigned only after
			// every row parses, so a bad row leaves res.aliasList unset.
			JSONArray jarray = obj.getJSONArray("aliases");
			Alias alia = null;
			if(null != jarray){
				JSONArray js = null;
				int len = jarray.length();
				for (int i = 0; i < len; i++) {
					js = (JSONArray) jarray.get(i);
					alia = new Alias();
					alia.setAlias(js.getString(0));
					alia.setStatus(js.getString(1));
					alia.setUsername(js.getString(2));
					alia.setDeptid(js.getString(3));
					alia.setDeptname(js.getString(4));
					alia.setDevtype(js.getString(5));
					alia.setToken(js.getString(6));
					aliasList.add(alia);
				}
			}
			res.aliasList = aliasList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	/**
	 * 解析消息列表响应
	 * @param str
	 * @return
	 */
	public static MsgListRes parseMsgListRes(String str){
		String JSON = str.trim();
		GsonBuilder gsonb = new GsonBuilder();   
		   @SuppressWarnings("unused")
		Gson gson = gsonb.create();   
		MsgListRes res = null;
		try {
			res = new MsgListRes();
			ArrayList<Message> msgList = new ArrayList<Message>();
			JSONObject obj = new JSONObject(JSON);
			res.flag = obj.getString("flag");
			res.desc = obj.getString("desc");
			// The response's "messageid" key fills res.msgid.
			res.msgid = obj.getString("messageid");

			// Each message is a positional array of msgid, sendman, time, content and
			// ishaveattach, with readsign set to "0"; msgList is assigned only after the whole
			// loop succeeds.
			JSONArray jarray = obj.getJSONArray("messages");
			Message msg = null;
			if(null != jarray){
				JSONArray js = null;
				int len = jarray.length();
				for (int i = 0; i < len; i++) {
					js = (JSONArray) jarray.get(i);
					msg = new Message();
					msg.setMsgid(js.getString(0));
					msg.setSendman(js.getString(1));
					msg.setTime(js.getString(2));
			    	msg.setMsgcontent(js.getString(3));
			    	msg.setIshaveattach(js.getString(4));
			    	msg.setReadsign("0");
					msgList.add(msg);					
				}
			}
			res.msgList = msgList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
