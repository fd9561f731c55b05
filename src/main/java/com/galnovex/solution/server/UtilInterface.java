/*
 * Talks to a server endpoint for solution data. The request methods build a single-package JSON
 * envelope by string concatenation, post it with AppHttp, log host, request and reply, and return
 * the raw reply text. The parse methods feed that text through GalnovexParseJson.parseJson and
 * joinArray, then map the merged list rows into model objects whose column layout depends on the
 * curtype level passed in. A caller posts first and hands the returned string to the matching
 * parser.
 */
package com.galnovex.solution.server;

import android.util.Log;

import com.galnovex.ma.common.AppHttp;
import com.galnovex.solution.model.SolutionComment;
import com.galnovex.solution.model.SolutionContact;
import com.galnovex.solution.model.SolutionResource;
import com.galnovex.solution.model.GalnovexSolution;
import com.galnovex.solution.model.GalnovexSolutionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class UtilInterface {

	/**
	 * Log tag used by every request method.
	 */
	static String TAG="--UtilInterface--";
	
	/**
	 * Builds a paged query; querykey, ts, count and pageno go into the JSON text unescaped, while
	 * sysid and an empty sid are fixed. Any exception from the post is printed and the method
	 * returns null.
	 */
	public static String galnovexSolutionTypeList(String host,String biztype,String querykey,String ts,String count,String pageno){
		String reqJson="{"+ 
				"\"packages\": ["+
				"{"+
				"\"biztype\": \""+biztype+"\","+
				"    \"session\": {"+
				"\"sid\":\"\""+
				"},"+
				"    \"param\": {"+
				"\"itfverno\":\"\","+
				"\"sysid\":\"00002\","+
				"\"querykey\":\""+querykey+"\","+
				"\"ts\":\""+ts+"\""+
				"},"+
				"    \"pagenation\": {"+
				"\"count\":\""+count+"\","+
				"\"pageno\":\""+pageno+"\""+
				"}"+
				"}"+
				"]"+
				"}";
		String repJson=null;
		try {
			repJson = AppHttp.postHttpRequest(host,reqJson, null,null,null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request and reply are logged even when the post failed, in which case the reply shows as
		// null.
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		
		return repJson;
	}
	
	public static final String EXCEPTION_CODE_SUC="0";
	public static final String EXCEPTION_CODE_SYSERROR="E999";
	
	/**
	 * Returns an empty list, never null, when the reply is null, has no successful package, or has
	 * no rows. Rows become types only for curtype L0 or L1; any other level yields nothing.
	 */
	public static List<GalnovexSolutionType> galnovexSolutionTypeListParse(String repJson,String parentid,String curtype){
		List<GalnovexSolutionType> result=new ArrayList<GalnovexSolutionType>();
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			if (baseRep.list != null && baseRep.list.length>0) {
				int ilen=baseRep.list.length;
				for (int i = 0; i < ilen; i++) {
					String[] strs=baseRep.list[i];
					// L0 rows carry five columns: id, name, isend flag, next type and logo URL;
					// shorter rows are skipped.
					if (strs != null && strs.length>=5 && "L0".equals(curtype)) {
						String isend="",nexttype="",logourl="";
						isend=strs[2];
						nexttype=strs[3];
						logourl=strs[4];
						GalnovexSolutionType galnovexSolutionType=new GalnovexSolutionType(strs[0],parentid,strs[1],
								logourl,isend,curtype,nexttype,"0");
						result.add(galnovexSolutionType);
					}else if (strs != null && strs.length>=3 && "L1".equals(curtype)) {
						String isend="",nexttype="",logourl="";
						isend="1";
						nexttype="D0";
						logourl=strs[2];
						GalnovexSolutionType galnovexSolutionType=new GalnovexSolutionType(strs[0],parentid,strs[1],
								logourl,isend,curtype,nexttype,"0");
						result.add(galnovexSolutionType);
					}
				}
			}else{
				baseRep.list =null;
			}
		}
		return result;
	}
	
	
	/**
	 * Only curtype L2 produces entries; each row of at least three columns gives a solution with
	 * the id from column 0 and the case URL from column 2, leaving column 1 unused.
	 */
	public static List<GalnovexSolution> galnovexSolutionCaseListParse(String repJson,String curtype){
		List<GalnovexSolution> result=new ArrayList<GalnovexSolution>();
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			if (baseRep.list != null && baseRep.list.length>0) {
				int ilen=baseRep.list.length;
				for (int i = 0; i < ilen; i++) {
					String[] strs=baseRep.list[i];
					if (strs != null && strs.length>=3 && "L2".equals(curtype)) {
						GalnovexSolution data=new GalnovexSolution();
						data.id=strs[0];
						data.caseUrl=strs[2];
						result.add(data);
					}
				}
			}else{
				baseRep.list =null;
			}
		}
		return result;
	}
	
	/**
	 * For curtype L3, rows of at least four columns pass column 0, then columns 2 and 1 in swapped
	 * order, then column 3 into the comment, with empty strings for the other two arguments.
	 */
	public static List<SolutionComment> galnovexSolutionCommentListParse(String repJson,String curtype){
		List<SolutionComment> result=new ArrayList<SolutionComment>();
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			if (baseRep.list != null && baseRep.list.length>0) {
				int ilen=baseRep.list.length;
				for (int i = 0; i < ilen; i++) {
					String[] strs=baseRep.list[i];
					if (strs != null && strs.length>=4 && "L3".equals(curtype)) {
						SolutionComment data=new SolutionComment(strs[0],"",
								strs[2],strs[1],strs[3],"");
						result.add(data);
					}
				}
			}else{
				baseRep.list =null;
			}
		}
		return result;
	}

	/**
	 * For curtype L4, the first four columns of each row pass through in order, followed by two
	 * empty strings.
	 */
	public static List<SolutionContact> galnovexSolutionContactListParse(String repJson,String curtype){
		List<SolutionContact> result=new ArrayList<SolutionContact>();
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			if (baseRep.list != null && baseRep.list.length>0) {
				int ilen=baseRep.list.length;
				for (int i = 0; i < ilen; i++) {
					String[] strs=baseRep.list[i];
					if (strs != null && strs.length>=4 && "L4".equals(curtype)) {
						SolutionContact data=new SolutionContact(strs[0],strs[1],
								strs[2],strs[3],"","");
						result.add(data);
					}
				}
			}else{
				baseRep.list =null;
			}
		}
		return result;
	}
	
	/**
	 * Same envelope as galnovexSolutionTypeList, but with an empty pagenation object and no count
	 * or page number.
	 */
	public static String galnovexSolutionDetail(String host,String biztype,String querykey,String ts){
		String reqJson="{"+ 
				"\"packages\": ["+
				"{"+
				"\"biztype\": \""+biztype+"\","+
				"    \"session\": {"+
				"\"sid\":\"\""+
				"},"+
				"    \"param\": {"+
				"\"itfverno\":\"\","+
				"\"sysid\":\"00002\","+
				"\"querykey\":\""+querykey+"\","+
				"\"ts\":\""+ts+"\""+
				"},"+
				"    \"pagenation\": {"+
				"}"+
				"}"+
				"]"+
				"}";
		String repJson=null;
		try {
			repJson = AppHttp.postHttpRequest(host,reqJson, null,null,null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		
		return repJson;
	}
	
	/**
	 * Reads the merged list by position: row 0 is id, name and body; row 1 holds the top image
	 * URL; row 2 holds a value whose text after the first "@" becomes the solution URL. Every row
	 * from index 3 on with at least three columns becomes a SolutionResource tied to solutionid.
	 * Returns null when there are no rows, and a solution with empty fields when there are fewer
	 * than three.
	 */
	public static GalnovexSolution galnovexSolutionDetailParse(String repJson,String solutionid){
		GalnovexSolution result=null;
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			if (baseRep.list != null && baseRep.list.length>0) {
				result=new GalnovexSolution();
				String[][] datas=baseRep.list;
				if (datas != null && datas.length>=3) {
					String[] d=datas[0];
					if (d != null && d.length>=3) {
						result.id=d[0];
						result.name=d[1];
						result.body=d[2];
					}
					
					d=datas[1];
					if (d != null && d.length>0) {
						result.topimageurl=d[0];
					}
					
					d=datas[2];
					if (d != null && d.length>0) {
						// For example "a@b" splits into [a, b] and b is stored; a value with no
						// "@" leaves solutionUrl unset.
						String[] ss=d[0].split("@");
						if (ss != null && ss.length>=2) {
							result.solutionUrl=ss[1];
						}
					}
					
					if (datas.length > 3) {
						result.resources=new ArrayList<SolutionResource>();
						int len=datas.length;
						for (int i = 3; i < len; i++) {
							String[] s=datas[i];
							if (s != null && s.length>=3) {
								SolutionResource sr=new SolutionResource(
									"",solutionid,s[0],s[1],s[2],"","");
								result.resources.add(sr);
							}
						}
					}
				}
				
			}else{
				baseRep.list =null;
			}
		}
		return result;
	}
	
	/**
	 * Posts a comment for the solution given by solutionid; userid and content are escaped, and
	 * the other values are inserted as given.
	 */
	public static String publishComment(String host,String biztype,String solutionid,String ts,String creator,String content){
		// escape the commenter's name and the comment text so quotes or line breaks can't break the JSON request
		String escapedContent=content;
		if (content != null) {
			String quoted=JSONObject.quote(content);
			// JSONObject.quote wraps the text in double quotes and escapes special characters, and
			// dropping the first and last character keeps only the escaped body. For example, say
			// "hi" becomes say \"hi\".
			escapedContent=quoted.substring(1,quoted.length()-1);
		}
		if (creator != null) {
			String quoted=JSONObject.quote(creator);
			creator=quoted.substring(1,quoted.length()-1);
		}
		String reqJson="{"+ 
				"\"packages\": ["+
				"{"+
				"\"biztype\": \""+biztype+"\","+
				"    \"session\": {"+
				"\"sid\":\"\""+
				"},"+
				"    \"param\": {"+
				"\"itfverno\":\"\","+
				"\"sysid\":\"00002\","+
				"\"schemaid\":\""+solutionid+"\","+
				"\"ts\":\""+ts+"\","+
				"\"userid\":\""+creator+"\","+
				"\"content\":\""+escapedContent+"\""+
				"},"+
				"    \"pagenation\": {"+
				"}"+
				"}"+
				"]"+
				"}";
		String repJson=null;
		try {
			repJson = AppHttp.postHttpRequest(host,reqJson, null,null,null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------");
		
		return repJson;
	}
	
	/**
	 * Returns the status row of the last successful package. It returns null when the reply was
	 * null or no package succeeded, so a non-null result means the server reported SUCCESS_STATUS.
	 */
	public static String[] publishCommentParse(String repJson){
		String[] result=null;
		
		BaseRep[] baseReps=GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep=GalnovexParseJson.joinArray(baseReps);
		if (baseRep == null) {
			
		}else{
			result=baseRep.status;
		}
		return result;
	}
	
}
