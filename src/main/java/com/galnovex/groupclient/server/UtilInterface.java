/*
 * Posts JSON requests to a server for article lists, comments, comment posting and praise, a
 * six-field form, update info and an activity report, and turns the replies into model objects or
 * status arrays. Each request method builds its body by string concatenation, posts it to the
 * given host through AppHttp.postHttpReq, logs host, request and reply, and returns the raw reply.
 * That reply is null if the post throws one of the caught exceptions. Each Parse method runs the
 * reply through GalnovexParseJson.parseJson and then joinArray before mapping rows or status. The
 * class keeps no state apart from its log tag and status constants.
 */
package com.galnovex.groupclient.server;

import android.util.Log;

import com.galnovex.groupclient.model.UpdateInfo;
import com.galnovex.groupclient.model.GalnovexArticle;
import com.galnovex.groupclient.model.GalnovexArticles;
import com.galnovex.groupclient.model.GalnovexComment;
import com.galnovex.ma.common.AppHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Calls come in pairs: each request method posts JSON and returns the raw reply, and its Parse
 * partner decodes that reply via GalnovexParseJson.
 */
public class UtilInterface {
	
	static String TAG = "--UtilInterface--";

	/**
	 * This is the code joinArray looks for in the first status entry; callers can compare the
	 * status arrays returned by the Parse methods against it.
	 */
	public static final String EXCEPTION_CODE_SUC = "E000";
	public static final String EXCEPTION_CODE_SYSERROR = "E999";

	public static String galnovexList(String host, String pno, String pcnt, String artid) {
		// pno, pcnt and artid are inserted unescaped, so they must not contain quotes or
		// backslashes.
		String reqJson = "{\"pno\":\"" + pno + "\",\"pcnt\":\"" + pcnt + "\",\"artid\":\"" + artid + "\"}";
		String repJson = null;
		try {
			// This request method catches every Exception, so any failure inside the post gives a
			// null reply. The others catch only IOException and its subclass
			// ClientProtocolException, so other runtime exceptions reach the caller.
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		}  catch (Exception e3) {
			e3.printStackTrace();
		}
		
		// The log runs even after a failed post, and then prints repJson as null.
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns null only when repJson is null. Otherwise it returns a GalnovexArticles whose lists
	 * may be empty, for instance when no package had status E000.
	 */
	public static GalnovexArticles galnovexListParse(String repJson, String articletype) {
		GalnovexArticles result = null;
		List<GalnovexArticle> toplist = new ArrayList<GalnovexArticle>();
		List<GalnovexArticle> list = new ArrayList<GalnovexArticle>();
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null) {
			if(baseRep.toplist != null && baseRep.toplist.length > 0) {
				int ilen = baseRep.toplist.length;
				for(int i = 0; i < ilen; i++) {
					String[] strs = baseRep.toplist[i];
					
					// Rows need at least 14 columns. Column 12 is made absolute by prefixing
					// basepath when non-empty: basepath "img/" and "a.jpg" give "img/a.jpg".
					// joinArray turns a null basepath into "", so the text null is never prefixed.
					String imageurl = strs[12];
					if(imageurl != null && imageurl.length() > 0)
						imageurl = baseRep.basepath + imageurl;
					
					String articleurl = strs[13];
					// Column 13 gets the same prefix, except when column 9 is "4"; that link is
					// used unchanged.
					if(articleurl != null && articleurl.length() > 0 && !"4".equals(strs[9]))
						articleurl = baseRep.basepath + articleurl;
					
					String click = "1";
					String ismeet = "0";
					// Column 9 drives two flags: "5" sets click to "0", and "3" or "4" set ismeet
					// to "1". Any other value leaves click "1" and ismeet "0".
					if("5".equals(strs[9])) click = "0";
					else if("3".equals(strs[9]) || "4".equals(strs[9])) ismeet = "1";
					
					// Every parsed article starts as unread.
					String isread = "0";
					
					// Columns 0–8, 10 and 11 pass through unchanged; the derived click value takes
					// the place of column 9.
					GalnovexArticle article = new GalnovexArticle(strs[0],strs[1],strs[2],strs[3],strs[4],strs[5],strs[6],strs[7],strs[8],
											click,strs[10],strs[11],imageurl,articleurl,isread,ismeet,articletype);
					toplist.add(article);
				}
			} else {
				baseRep.toplist = null;
			}
			
			if(baseRep.list != null && baseRep.list.length > 0) {
				int ilen = baseRep.list.length;
				for(int i = 0; i < ilen; i++) {
					// The same column mapping as the toplist rows above, collected into list.
					String[] strs = baseRep.list[i];
					
					String imageurl = strs[12];
					if(imageurl != null && imageurl.length() > 0)
						imageurl = baseRep.basepath + imageurl;
					
					String articleurl = strs[13];
					if(articleurl != null && articleurl.length() > 0 && !"4".equals(strs[9]))
						articleurl = baseRep.basepath + articleurl;
					
					String click = "1";
					String ismeet = "0";
					if("5".equals(strs[9])) click = "0";
					else if("3".equals(strs[9]) || "4".equals(strs[9])) ismeet = "1";
					
					String isread = "0";
					
					GalnovexArticle article = new GalnovexArticle(strs[0],strs[1],strs[2],strs[3],strs[4],strs[5],strs[6],strs[7],strs[8],
											click,strs[10],strs[11],imageurl,articleurl,isread,ismeet,articletype);
					list.add(article);
				}
			} else {
				baseRep.list = null;
			}
			// Both lists are passed even when empty, so callers get empty lists rather than null
			// when a reply has no rows.
			result = new GalnovexArticles(toplist, list);
		}
		return result;
	}
	
	public static String galnovexCommentList(String host, String articleid, String commentid, String pno, String pcnt, String sort) {
		// articleid, commentid, pno, pcnt and sort are inserted unescaped.
		String reqJson = "{\"articleid\":\"" + articleid + "\",\"commentid\":\"" + commentid + "\",\"pno\":\"" + pno + "\",\"pcnt\":\"" + pcnt + "\",\"sort\":\"" + sort + "\"}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns an empty list, never null. Each row of the merged list table needs at least five
	 * columns, which follow the caller's articleid in order.
	 */
	public static List<GalnovexComment> galnovexCommentListParse(String articleid, String repJson) {
		List<GalnovexComment> result = new ArrayList<GalnovexComment>();
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null) {
			if(baseRep.list != null && baseRep.list.length > 0) {
				int ilen = baseRep.list.length;
				for(int i = 0; i < ilen; i++) {
					String[] strs = baseRep.list[i];
					
					GalnovexComment comment = new GalnovexComment(articleid, strs[0], strs[1], strs[2], strs[3], strs[4]);
					result.add(comment);
				}
			} else {
				baseRep.list = null;
			}
		}
		return result;
	}
	
	public static String publishComment(String host, String articleid, String creator, String content) {
		// creator and content pass through escapeJson, while articleid is inserted as-is.
		String reqJson = "{\"articleid\":\"" + articleid + "\",\"creator\":\"" + escapeJson(creator) + "\",\"content\":\"" + escapeJson(content) + "\"}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns the status of the last E000 package, or null when repJson is null or no package
	 * succeeded. For example, an unparseable reply yields only the error package; joinArray drops
	 * it, so the result is null.
	 */
	public static String[] publishCommentParse(String repJson) {
		String[] result = null;
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null)
			result = baseRep.status;
		return result;
	}
	
	public static String praiseComment(String host, String articleid, String commentid) {
		String reqJson = "{\"articleid\":\"" + articleid + "\",\"commentid\":\"" + commentid + "\"}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Extracts the status the same way publishCommentParse does, here for the praise reply.
	 */
	public static String[] praiseCommentParse(String repJson) {
		String[] result = null;
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null)
			result = baseRep.status;
		return result;
	}
	
	public static String meetapply(String host, String articleid, String name, String phone, String email, String company, String position, String qq) {
		// The six form values are each escaped and sent as a JSON array; only their fixed order
		// tells them apart in the body.
		String reqJson = "{\"articleid\":\"" + articleid + "\",\"form\":[\"" + escapeJson(name) + "\",\"" + escapeJson(phone) + "\",\"" + escapeJson(email) + "\",\"" + escapeJson(company) + "\",\"" + escapeJson(position) + "\",\"" + escapeJson(qq) + "\"]}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns the merged status just as publishCommentParse does.
	 */
	public static String[] meetapplyParse(String repJson) {
		String[] result = null;
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null)
			result = baseRep.status;
		return result;
	}
	
	public static String updateInfo(String host, String sysid) {
		// sysid is inserted unescaped.
		String reqJson = "{\"sysid\":\"" + sysid + "\"}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns an empty list, never null. Each info row needs at least three columns, which fill an
	 * UpdateInfo in order.
	 */
	public static List<UpdateInfo> updateInfoParse(String repJson) {
		List<UpdateInfo> result = new ArrayList<UpdateInfo>();
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null) {
			if(baseRep.info != null && baseRep.info.length > 0) {
				int ilen = baseRep.info.length;
				for(int i = 0; i < ilen; i++) {
					String[] strs = baseRep.info[i];
					
					UpdateInfo updateInfo = new UpdateInfo(strs[0],strs[1],strs[2]);
					result.add(updateInfo);
				}
			} else {
				baseRep.info = null;
			}
		}
		return result;
	}

	public static String activeHot(String host, String sysid, String appname, String macaddress) {
		// sysid, appname and macaddress are inserted unescaped.
		String reqJson = "{\"sysid\":\"" + sysid + "\",\"appname\":\"" + appname + "\",\"macaddress\":\"" + macaddress + "\"}";
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		return repJson;
	}
	
	/**
	 * Returns the merged status just as publishCommentParse does.
	 */
	public static String[] activeHotParse(String repJson) {
		String[] result = null;
		
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep != null)
			result = baseRep.status;
		return result;
	}
	
	// 转义用户输入，避免破坏请求 JSON 的结构
	private static String escapeJson(String value) {
		// A null value becomes the text null, which lands inside the caller's quotes as the JSON
		// string "null", not a JSON null.
		if(value == null) return "null";
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, a"b becomes a\"b and a line break becomes \n.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
}
