/*
 * Calls the central service over HTTP POST and turns its replies into app, detail-image and
 * comment data. Each request method builds a JSON body by string concatenation, posts it with
 * AppHttp.postHttpReq and logs the host, request and reply. It returns the raw reply text, or null
 * when the post throws. Each matching parse method runs GalnovexParseJson.parseJson and then
 * joinArray, so only E000 packages contribute, and maps the merged toplist or list rows to model
 * objects by column position.
 */
package com.galnovex.application.server;

import android.util.Log;

import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexApplications;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.ma.common.AppHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 服务接口调用类
 * 
 */
public class UtilInterface {
	
	static String TAG = "--UtilInterface--";

	
	public static final String EXCEPTION_CODE_SUC = "E000";
	public static final String EXCEPTION_CODE_SYSERROR = "E999";
	
	/**
	 * 中心服务应用列表
	 * @param host
	 * @param sysid
	 * @param pid
	 * @param ts
	 * @return
	 */
	public static String galnovexApplicationList(String host, String sysid, String pid, String ts){
		// Every argument is inserted as a quoted JSON string value, and a null argument appears as
		// the text null inside the quotes.
		String reqJson = "{\"sysid\":\""+sysid+"\","+"\"pid\":\""+pid+"\","+"\"ts\":\""+ts+"\"}";//请求包组装
		String repJson = null;
		try {
			// Any exception from the post is printed and swallowed, which leaves repJson null. The
			// parse methods then return null or an empty result.
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);//POST方式请求
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= "+host);
		Log.i(TAG, " -2.reqJson= "+reqJson);
		Log.i(TAG, " -3.repJson= "+repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");

		return repJson;
	}
	
	/**
	 * 中心服务应用列表解析
	 * 
	 * @param repJson
	 * @return
	 */
	public static GalnovexApplications galnovexApplicationListParse(String repJson) {
		GalnovexApplications applications = null;
		List<GalnovexApplication> toplist = new ArrayList<GalnovexApplication>();
		List<GalnovexApplication> list = new ArrayList<GalnovexApplication>();
		//JSON解析
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if (baseRep !=null) {
					//推荐应用解析
					if (baseRep.toplist!=null && baseRep.toplist.length>0) {
						int ilen = baseRep.toplist.length;
						for (int i = 0; i < ilen; i++) {//循坏读取列表中的每条应用数据
							String[] strs =baseRep.toplist[i];
							// Each cell of every toplist row becomes its own featured application.
							// Non-empty cells get basepath prefixed, so a row of three image paths
							// yields three entries. Empty or null cells are passed through
							// unprefixed.
							for (int m = 0, mlen = strs.length; m < mlen; m++) {
								String topimageurl = strs[m];
								if (topimageurl!=null && topimageurl.length()>0) {
									topimageurl = baseRep.basepath+topimageurl;//推荐列表中topimageurl字段为显示图片在中心服务器的图片路径
								}
								String istop = "1";
								GalnovexApplication application = new GalnovexApplication(topimageurl, istop, "-1");//数据存储在YonyouApplication实例对象中
								toplist.add(application);//增加至推荐列表
							}
						}
					} else {
						baseRep.toplist = null;
					}
					//应用列表解析
					if (baseRep.list!=null && baseRep.list.length>0) {
						int ilen = baseRep.list.length;
						for (int i = 0; i < ilen; i++) {//循坏读取列表中的每条应用数据
							String[] strs =baseRep.list[i];
							String packageName;//apk包名
							String apkver;
							// Column 7 holds the package and version joined by @, so a.b.c@12
							// gives packageName a.b.c and apkver 12. A value without @, or a null
							// value, throws inside the try, and both then fall back to empty
							// strings.
							String packver = strs[7];//apk包名@versionCode
							try {
								String[] packvers = packver.split("@");
								packageName = packvers[0];
								apkver = packvers[1];
							} catch (Exception e) {
								packageName = "";
								apkver = "";
								e.printStackTrace();
							}
							String topimageurl = "";//推荐应用显示大图
							String istop = "0";//非推荐应用
							// Rows are read by position and need at least 11 entries, or the index
							// throws and the exception is not caught. Column 1 is the icon path,
							// which is prefixed with basepath.
							String logorul = baseRep.basepath+strs[1];//列表应用icon图标路径下载逻辑链接
							GalnovexApplication application = new GalnovexApplication(strs[0], strs[2], logorul, strs[5], strs[3], strs[4], strs[10], strs[6], apkver, strs[9], strs[8], packageName, topimageurl, istop, "-1");//数据存储在YonyouApplication实例对象中
							list.add(application);//增加至列表
						}
					} else {
						baseRep.list = null;
					}
					applications = new GalnovexApplications(toplist, list);//两个列表打包在一个实例对象YonyouApplications中
		}
		return applications;
	}
	
	/**
	 * 中心服务应用详情By pid
	 * @param host
	 * @param sysid
	 * @param pid
	 * @param ts
	 * @return
	 */
	public static String galnovexApplicationDetail(String host, String sysid,String pid, String ts) {
		String reqJson = "{\"sysid\":\""+sysid+"\","+"\"pid\":\""+pid+"\","+"\"ts\":\""+ts+"\"}";//请求包组装
		String repJson = null;
		try {
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= "+host);
		Log.i(TAG, " -2.reqJson= "+reqJson);
		Log.i(TAG, " -3.repJson= "+repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");

		return repJson;
	}

	/**
	 * 中心服务应用详情解析
	 * @param repJson
	 * @return
	 */
	public static String[] galnovexApplicationDetailParse(String repJson) {
		// Stays null when repJson is null, when there are no successful list rows, or when every
		// row is empty.
		String[] images = null;
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if (baseRep != null) {
					//应用列表解析
					if (baseRep.list!=null && baseRep.list.length>0) {
						int ilen = baseRep.list.length;
						for (int i = 0; i < ilen; i++) {//循坏读取列表中的每条应用详情数据
							String[] strs =baseRep.list[i];
							//非空时按该条数据长度新建结果数组
							for (int m = 0, mlen = strs.length; m < mlen && mlen > 0;) {
								images = new String[mlen];
								break;
							}
							for (int m = 0, mlen = strs.length; m < mlen; m++) {
								// Each entry is a detail image path prefixed with basepath.
								images[m] = baseRep.basepath+strs[m];//列表应用详情图路径下载逻辑链接
							}
						}
					} else {
						baseRep.list = null;
					}
		}
		return images;
	}
	
	/**
	 * 评论列表
	 * @param host
	 * @param pid
	 * @param commentid
	 * @param pno
	 * @param pcnt
	 * @return
	 */
	public static String galnovexCommentList(String host,String pid, String commentid, String pno, String pcnt){
		String reqJson = "{\"pid\":\""+pid+"\","+"\"commentid\":\""+commentid+"\","+"\"pno\":\""+pno+"\","+"\"pcnt\":\""+pcnt+"\"}";//请求包组装
		String repJson = null;
		try {
			// Unlike the other request methods, this one catches only ClientProtocolException and
			// IOException, so any other runtime exception from the post reaches the caller.
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);//POST方式请求
		} catch (ClientProtocolException e) {
			e.printStackTrace();  
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= "+host);
		Log.i(TAG, " -2.reqJson= "+reqJson);
		Log.i(TAG, " -3.repJson= "+repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");

		return repJson;
	}
	
	/**
	 * 评论列表解析
	 * @param pid
	 * @param repJson
	 * @return
	 */
	public static List<GalnovexComment> galnovexCommentListParse(String pid, String repJson){
		// Always returned non-null, and empty when the reply is null or carries no successful list
		// rows.
		List<GalnovexComment> comments = new ArrayList<GalnovexComment>();
		GalnovexComment comment;
		String[] strs;
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if (baseRep !=null) {
					//评论列表解析
					if (baseRep.list!=null && baseRep.list.length>0) {
						int ilen = baseRep.list.length;
						for (int i = 0; i < ilen; i++) { 
							strs =baseRep.list[i];
							//复制评论数据
							comment = new GalnovexComment(pid, strs[0], strs[3], strs[1], strs[2], "");	
							comments.add(comment);
						}
					} else {
						baseRep.list = null;
					}
		} 
		return comments;
		
	}
}
