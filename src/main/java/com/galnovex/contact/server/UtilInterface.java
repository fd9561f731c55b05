/*
 * Wraps three server calls as pairs: the contact list, the person search and the user login. Each
 * request method posts a JSON body to the full URL it is given and returns the raw reply text. The
 * matching Parse method runs that text through parseJson and then joinArray, and maps the rows
 * into model objects. Network failures are printed and give a null reply, which each Parse method
 * turns into a null result.
 */
package com.galnovex.contact.server;

import android.util.Log;

import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.contact.model.GalnovexPerson;
import com.galnovex.ma.common.AppHttp;
import com.galnovex.ma.common.AppSpell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class UtilInterface
{
	static String TAG = "--UtilInterface--";
	
	public final static String EXCEPTION_CODE_SUC       = "E000";
    public final static String EXCEPTION_CODE_SYSERROR  = "E999";  

	// 转义JSON字符串中的反斜杠和引号，null保持不变
	private static String jsonEscape(String s)
	{
		// Null stays null, so the concatenation writes the text null inside the quotes.
		if(s == null) return null;
		// Backslashes are escaped first so that the backslashes added before quotes are not
		// doubled again; for example, a"b becomes a\"b.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static String galnovexContactList(String host)
	{
		// The contact list request sends an empty object as its body.
		String reqJson = "{}";
		String repJson = null;
		
		try
		{
			// Both handlers only print the exception, so repJson stays null and is still logged
			// and returned.
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + reqJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------"); 

		return repJson;
	}
	public static List<GalnovexContact> galnovexContactListParse(String repJson){
		List<GalnovexContact> result = null;
		
		// 核心解析步骤
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		// This is null only when the reply itself was null; otherwise an empty list means no
		// successful rows.
		if(baseRep == null) return result;
		result = new ArrayList<GalnovexContact>();
		
		if(baseRep.list == null || baseRep.list.length <= 0) return result;
		int ilen = baseRep.list.length;
		for(int i = 0; i < ilen; i++)
		{
			String[] strs = baseRep.list[i];
			// Pinyin comes from column 1 and the alpha value from that pinyin. Each row must have
			// at least seven columns, because indexes 0 to 6 are read.
			String pinyin = AppSpell.getPinYin(strs[1]);
			String alpha = AppSpell.getAlpha(pinyin);
			GalnovexContact contact = new GalnovexContact(strs[0], strs[1], strs[2], strs[3], 
					strs[4], strs[5], strs[6], alpha, pinyin);
			result.add(contact);
		}
		return result;
	}
	
	public static String galnovexPersonList(String host, String key, String login_code, String login_pwd)
	{
		// Each field value is escaped, so a login code such as a"b is sent as "a\"b" and the body
		// stays valid JSON. The domain value is a fixed literal.
		String reqJson = "{\"key\":\""+ jsonEscape(key) +"\",\"domain\":\"domain\",\"login_code\":\""+ jsonEscape(login_code) +"\",\"login_pwd\":\""+ jsonEscape(login_pwd) +"\"}";
		// 日志中不输出密码
		String logJson = "{\"key\":\""+ jsonEscape(key) +"\",\"domain\":\"domain\",\"login_code\":\""+ jsonEscape(login_code) +"\",\"login_pwd\":\"***\"}";
		String repJson = null;
		
		try
		{
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + logJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------"); 
		
		return repJson;
	}
	public static List<GalnovexPerson> galnovexPersonListParse(String repJson){
		List<GalnovexPerson> result = null;

		// 核心解析步骤
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		if(baseRep == null) return result;
		result = new ArrayList<GalnovexPerson>();
		
		if(baseRep.list == null || baseRep.list.length <= 0) return result;
		int ilen = baseRep.list.length;
		for(int i = 0; i < ilen; i++)
		{
			String[] strs = baseRep.list[i];
			// Column 2 goes to dept and column 1 to company, the reverse of their column order.
			// Each row needs at least six columns.
			GalnovexPerson contact = new GalnovexPerson(strs[0], strs[2], strs[1], strs[3], 
					strs[4], strs[5]);
			result.add(contact);
		}
		return result;
	}
	
	public static String galnovexUserAuth(String host, String login_code, String login_pwd)
	{  
		// The same body as the person search, without the key field.
		String reqJson = "{\"domain\":\"domain\",\"login_code\":\""+ jsonEscape(login_code) +"\",\"login_pwd\":\""+ jsonEscape(login_pwd) +"\"}";
		// 日志中不输出密码
		String logJson = "{\"domain\":\"domain\",\"login_code\":\""+ jsonEscape(login_code) +"\",\"login_pwd\":\"***\"}";
		String repJson = null;
		
		try
		{
			repJson = AppHttp.postHttpReq(host, reqJson, null, null, null);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.i(TAG, " -----center---------------------------------------------------------------------------------------");
		Log.i(TAG, " *1.host= " + host);
		Log.i(TAG, " -2.reqJson= " + logJson);
		Log.i(TAG, " -3.repJson= " + repJson);
		Log.i(TAG, "\\*-----end------------------------------------------------------------------------------------------"); 
		
		return repJson;
	}
	public static BaseRep galnovexUserAuthParse(String repJson){
		
		// 核心解析步骤
		BaseRep[] baseReps = GalnovexParseJson.parseJson(repJson);
		// Returns the merged package itself. Its status holds the success code or the first
		// failure, and it is null if no package had a status.
		BaseRep baseRep = GalnovexParseJson.joinArray(baseReps);
		
		return baseRep;
	}
	
}
