/*
 * Turns raw server reply text into BaseRep packages and then merges them; callers run parseJson
 * first and joinArray second. parseJson wraps the reply in a packages array, so a single object or
 * several comma-separated objects both parse. It then fills result, list, info and common fields
 * for each package. joinArray concatenates the rows of the packages whose first status is the
 * success code into one BaseRep.
 */
package com.galnovex.contact.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnovexParseJson
{
	public static BaseRep[] parseJson(String repStr) 
	{
		BaseRep[] baseRep = null;
		// Null input returns null, and joinArray passes that on as null.
		if(repStr == null) return baseRep;
		
		// For example, {"result":["E000"]} becomes {"packages":[{"result":["E000"]}]}, and two
		// objects joined by a comma become two packages.
		repStr = "{\"packages\":[" + repStr.trim() + "]}";
	
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		
		JSONObject            repObjAll = null;
		JSONArray          repArrayAll  = null;
		JSONObject            repObjPackages = null;
	
		try {
			repObjAll = new JSONObject(repStr);
			repArrayAll   = repObjAll.getJSONArray("packages");
		} catch (Exception e) {
			e.printStackTrace();
			// Text that cannot be parsed becomes one package whose status holds an error message
			// and the wrapped text. Its first status is not the success code, so joinArray keeps
			// it only as the status and merges no rows from it.
			baseRep = new BaseRep[1];
			baseRep[0] = new BaseRep();
			baseRep[0].status = new String[2];
			baseRep[0].status[0] = "服务器返回数据异常！";
			baseRep[0].status[1] = repStr;
			return baseRep;
		}
		if(repArrayAll != null)
		{
			baseRep = new BaseRep[repArrayAll.length()];
			for (int i = 0, len = repArrayAll.length(); i < len; i++)
			{
				try {
					repObjPackages = repArrayAll.getJSONObject(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseRep rep = new BaseRep();
				// Each field is parsed in its own try, so a missing key leaves only that field
				// null while the others still fill in.
				try {rep.status = gson.fromJson(repObjPackages.getString("result"), String[].class);} catch (Exception e) { e.printStackTrace(); } 
				try {rep.list = gson.fromJson(repObjPackages.getString("list"), String[][].class);} catch (Exception e) { e.printStackTrace(); } 
				try {rep.info = gson.fromJson(repObjPackages.getString("info"), String[][].class);} catch (Exception e) { e.printStackTrace(); }
				try { 
					// cnt and basepath share one try, so if cnt is missing, basepath is not read
					// either.
					JSONObject common = repObjPackages.getJSONObject("common");
					rep.cnt = common.getString("cnt");
					rep.basepath = common.getString("basepath");
				} catch (Exception e) { e.printStackTrace(); }
				baseRep[i] = rep;
			}
		}
		return baseRep;
	}
	
	/**
	 * Returns null for null input. Otherwise it returns a BaseRep whose list and info stay null
	 * unless some successful package had rows.
	 */
	public static BaseRep joinArray(BaseRep[] baseReps)
	{
		if(baseReps == null) return null;

		BaseRep baseRep = new BaseRep();

		//取出目标长度
		int listLength = 0;
		int infoLength = 0;
		// The first pass sizes the target arrays by counting rows only from successful packages.
		// For example, successful packages with 3 and 2 list rows give a listLength of 5.
		for (int i = 0, len = baseReps.length; i < len; i++) {
			BaseRep b = baseReps[i];
			if (b == null || b.status == null || b.status.length <= 0)
				continue;
			if (BaseRep.SUCCESS_STATUS.equals(b.status[0])) {
				if (b.list != null) {
					listLength += b.list.length;
				}
				if (b.info != null) {
					infoLength += b.info.length;
				}
			}
		}
		//目标数组只分配一次，各包的行按序接续存放
		if(listLength > 0) baseRep.list = new String[listLength][];
		if(infoLength > 0) baseRep.info = new String[infoLength][];
		int listIndex = 0;
		int infoIndex = 0;
		for(int i = 0, len = baseReps.length; i < len; i++){
			BaseRep b = baseReps[i];
			if(b == null || b.status == null || b.status.length <= 0)
				continue;
			// The first package with any status sets the result status, so a reply with no success
			// still reports the first failure. A later successful package overwrites it.
			if(baseRep.status == null) baseRep.status = b.status;
			if(BaseRep.SUCCESS_STATUS.equals(b.status[0]))
			{
				//只取一个status
				baseRep.status = b.status;
				// basepath and cnt come from the last successful package, with null turned into an
				// empty string.
				baseRep.basepath = b.basepath == null? "" : b.basepath;
				baseRep.cnt = b.cnt == null ? "" : b.cnt;
				//判断list是否需要累加
				if(listLength > 0)
				{
					String[][] list = b.list;
					if(list != null && list.length > 0)
					{
						for(int m = 0, mlen = list.length; m < mlen; m++)
						{
							//每个list的值单独一块内存
							baseRep.list[listIndex] = new String[list[m].length];
							// Each row is copied into a new array, so merged rows share no row
							// arrays with the input packages; the strings themselves are shared.
							for(int n = 0, nlen = list[m].length; n < nlen; n++)
							{
								baseRep.list[listIndex][n] = list[m][n];
							}
							// listIndex carries on across packages, so rows keep their input
							// order. With 3 and 2 rows, the second package fills indexes 3 and 4.
							listIndex++;
						}
					}
				}
				if(infoLength > 0)
				{
					String[][] info = b.info;
					if(info != null && info.length > 0)
					{
						for(int m = 0, mlen = info.length; m < mlen; m++)
						{
							//每个info的值单独一块内存
							baseRep.info[infoIndex] = new String[info[m].length];
							for(int n = 0, nlen = info[m].length; n < nlen; n++)
							{
								baseRep.info[infoIndex][n] = info[m][n];
							}
							infoIndex++;
						}
					}
				}
			}
		}
		
		return baseRep;
	}
}
