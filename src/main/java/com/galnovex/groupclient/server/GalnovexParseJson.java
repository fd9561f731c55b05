/*
 * Turns a raw server reply into BaseRep objects and merges them into one. parseJson wraps the
 * reply text in a packages array, so one reply object, or several separated by commas, each
 * becomes a package. It fills one BaseRep per package from its result, toplist, list, info and
 * common fields. joinArray then keeps only the packages whose first status entry is E000 and
 * concatenates their row tables into a single BaseRep. Callers run parseJson first and pass its
 * array to joinArray.
 */
package com.galnovex.groupclient.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnovexParseJson {
	/**
	 * Returns null for a null reply. If the reply cannot be parsed, it returns one BaseRep whose
	 * status holds an error message and the wrapped text; that first entry is not E000, so
	 * joinArray drops it.
	 */
	public static BaseRep[] parseJson(String repStr){
		BaseRep[] baseRep = null;
		
		JSONArray repArrayPackages = null;
		JSONObject repObjPackages = null;
		if(repStr != null) {
			// Example: the reply {"result":["E000"]} becomes {"packages":[{"result":["E000"]}]},
			// which gives one package.
			String reqJson = "{\"packages\":[" + repStr.trim() + "]}";
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			try {
				repArrayPackages = new JSONObject(reqJson).getJSONArray("packages");
			} catch (Exception e) {
				// 若是服务请求以上的异常捕获
				e.printStackTrace();
				
				baseRep = new BaseRep[1];
				BaseRep rep = new BaseRep();
				rep.status = new String[]{"服务器返回数据异常！",reqJson};
				baseRep[0] = rep;
				return baseRep;
			}
			
			if(repArrayPackages != null){
				int len = 0;
				baseRep = new BaseRep[repArrayPackages.length()];
				len = repArrayPackages.length();
				// Each field is read in its own try block, so a missing or malformed key leaves
				// only that field null and does not fail the whole package.
				for (int i = 0; i < len; i++) {
					try {
						repObjPackages = repArrayPackages.getJSONObject(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					BaseRep rep = new BaseRep();
					try {
						rep.status = gson.fromJson(repObjPackages.getString("result"), String[].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						rep.toplist = gson.fromJson(repObjPackages.getString("toplist"), String[][].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						rep.list = gson.fromJson(repObjPackages.getString("list"), String[][].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						rep.info = gson.fromJson(repObjPackages.getString("info"), String[][].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// cnt and basepath sit inside a nested common object; without it both stay
					// null, which joinArray later turns into empty strings.
					try {
						JSONObject common = repObjPackages.getJSONObject("common");
						rep.cnt = common.getString("cnt");
						rep.basepath = common.getString("basepath");
					} catch (Exception e) {
						e.printStackTrace();
					}
					baseRep[i] = rep;
				}
			}
		}
		return baseRep;
	}
	
	/**
	 * Returns null only for a null array; otherwise it returns a new BaseRep whose fields all stay
	 * null when no package succeeded. Status, basepath and cnt come from the last successful
	 * package, because each successful package overwrites them.
	 */
	public static BaseRep joinArray(BaseRep[] baseReps) {
		BaseRep result = null;
		if(baseReps != null) {
			// 1.加载所有成功的部分
			result = new BaseRep();
			// The first pass sums the row counts of the successful packages, so each output table
			// is sized once; a table with zero rows stays null.
			int toplistLength = 0;
			int listLength = 0;
			int infoLength = 0;
			int i, len;
			i = 0;
			len = baseReps.length;
			for(; i < len; i++) {
				BaseRep res = baseReps[i];
				// Both passes use this same success test, so the summed counts match the rows
				// copied later.
				if(res != null && res.status != null && res.status.length > 0
						&& "E000".equals(res.status[0])) {
					if(res.toplist != null) toplistLength += res.toplist.length;
					if(res.list != null) listLength += res.list.length;
					if(res.info != null) infoLength += res.info.length;
				}
			}
			
			int m, mlen, n, nlen;
			// The output arrays are allocated once and the row indexes run on across packages,
			// so the rows of every successful package are kept in order.
			if(toplistLength > 0) result.toplist = new String[toplistLength][];
			if(listLength > 0) result.list = new String[listLength][];
			if(infoLength > 0) result.info = new String[infoLength][];
			int toplistIndex = 0, listIndex = 0, infoIndex = 0;
			i = 0;
			len = baseReps.length;
			for(; i < len; i++) {
				BaseRep res = baseReps[i];
				if(res != null && res.status != null && res.status.length > 0
						&& "E000".equals(res.status[0])) {
					result.status = res.status;
					result.basepath = res.basepath == null ? "" : res.basepath;
					result.cnt = res.cnt == null ? "" : res.cnt;
					
					if(toplistLength > 0) {
						if(res.toplist != null && res.toplist.length > 0) {
							m = 0;
							mlen = res.toplist.length;
							for(; m < mlen; m++) {
								// Each row goes into a fresh array of the same length, but the
								// strings are shared. Example: package A with 2 toplist rows,
								// package B with a non-E000 status and package C with 1 row give a
								// 3-row toplist, with A's rows at 0 and 1 and C's row at 2.
								result.toplist[toplistIndex] = new String[res.toplist[m].length];
								n = 0;
								nlen = res.toplist[m].length;
								for(; n < nlen; n++) {
									result.toplist[toplistIndex][n] = res.toplist[m][n];
								}
								toplistIndex++;
							}
						}
					}
					
					if(listLength > 0) {
						if(res.list != null && res.list.length > 0) {
							m = 0;
							mlen = res.list.length;
							for(; m < mlen; m++) {
								result.list[listIndex] = new String[res.list[m].length];
								n = 0;
								nlen = res.list[m].length;
								for(; n < nlen; n++) {
									result.list[listIndex][n] = res.list[m][n];
								}
								listIndex++;
							}
						}
					}
					
					if(infoLength > 0) {
						if(res.info != null && res.info.length > 0) {
							m = 0;
							mlen = res.info.length;
							for(; m < mlen; m++) {
								result.info[infoIndex] = new String[res.info[m].length];
								n = 0;
								nlen = res.info[m].length;
								for(; n < nlen; n++) {
									result.info[infoIndex][n] = res.info[m][n];
								}
								infoIndex++;
							}
						}
					}
				}
			}
		}
		return result;
	}	
}
