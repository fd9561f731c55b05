/*
 * Turns a server reply into response objects and then merges them into one. parseJson reads the
 * top-level "packages" array and builds one BaseRep per element, filling status, count, timestamp
 * and the data table. joinArray then folds every package whose first status entry equals
 * SUCCESS_STATUS into a single BaseRep, joining their tables in package order. Callers run
 * parseJson first and pass its array to joinArray.
 */
package com.galnovex.solution.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnovexParseJson {
	
	/**
	 * Returns null for null input, and a one-element error array when the text has no readable
	 * packages array; otherwise the result is as long as packages. Each field is read in its own
	 * try block, so a missing key leaves only that field null and the rest of the package is still
	 * read.
	 */
	public static BaseRep[] parseJson(String repStr){
		BaseRep[] baseRep = null;
		if (repStr != null) {
			repStr = repStr.trim();
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			JSONObject repObj = null;
			JSONArray repArrayPackages = null;
			JSONObject repObjPackages = null;
			try {
				repObj = new JSONObject(repStr);
				repArrayPackages = repObj.getJSONArray("packages");
			} catch (Exception e) {
				e.printStackTrace();
				baseRep=new BaseRep[1];
				BaseRep baseRep1=new BaseRep();
				// The error package's first status entry is a fixed message rather than
				// SUCCESS_STATUS, so joinArray skips it; the raw reply text is kept as the second
				// entry.
				baseRep1.status=new String[]{"\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff01",repStr};
				baseRep[0]=baseRep1;
				return baseRep;
			}
			if (repArrayPackages != null) {
				baseRep = new BaseRep[repArrayPackages.length()];
				for (int i = 0, len = repArrayPackages.length(); i < len; i++) {
					try {
						repObjPackages = repArrayPackages.getJSONObject(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					BaseRep rep  = new  BaseRep();
					try {
						// The status value is fetched as text and then parsed by Gson into a
						// string array, so its first element can be compared with SUCCESS_STATUS.
						rep.status=gson.fromJson(repObjPackages.getString("status"), String[].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject result;
					try {
						result = repObjPackages.getJSONObject("result");
						try {
							rep.cnt=result.getString("count");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							rep.ts=result.getString("ts");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The data value is parsed the same way, from text into rows of
							// strings.
							rep.list =gson.fromJson(result.getString("data"), String[][].class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					baseRep[i]=rep;
				}
			}
		}else{
			baseRep=null;
		}
		
		return baseRep;
	}
	

	/**
	 * Returns null only for a null array. Each successful package overwrites status, basepath, cnt
	 * and ts, so the last one wins, and null scalars become empty strings. When no package
	 * succeeds, the result is a non-null BaseRep whose fields are all null.
	 */
	public static BaseRep joinArray(BaseRep[] baseReps) {
		BaseRep result=null;
		if (baseReps != null) {
			BaseRep baseRep=new BaseRep();
			
			
			int toplistLength=0;
			int listLength=0;
			int infoLength=0;
			// The first pass only counts rows so that each merged table can be sized exactly; two
			// successful packages with 3 and 2 list rows give a list of 5.
			for (int i = 0, len = baseReps.length; i < len; i++) {
				BaseRep res = baseReps[i];
				if (res != null && res.status != null && res.status.length>0 && BaseRep.SUCCESS_STATUS.equals(res.status[0])) {
					if (res.toplist!=null) {
						toplistLength+=res.toplist.length;
					}
					if (res.list != null) {
						listLength += res.list.length;
					}
					if (res.info != null) {
						infoLength += res.info.length;
					}
				}
			}
			
			// The merged arrays are allocated once; the row indexes run on across packages, so the
			// rows of every successful package are kept in order.
			if (toplistLength > 0) {
				baseRep.toplist=new String[toplistLength][];
			}
			if (listLength > 0) {
				baseRep.list=new String[listLength][];
			}
			if (infoLength > 0) {
				baseRep.info=new String[infoLength][];
			}
			int toplistIndex=0;
			int listIndex=0;
			int infoIndex=0;
			for (int i = 0, len = baseReps.length; i < len; i++) {
				BaseRep res = baseReps[i];
				if (res != null && res.status != null && res.status.length>0 && BaseRep.SUCCESS_STATUS.equals(res.status[0])) {
					baseRep.status=res.status;
					baseRep.basepath=res.basepath==null?"":res.basepath;
					baseRep.cnt=res.cnt==null?"":res.cnt;
					baseRep.ts=res.ts==null?"":res.ts;
					if (toplistLength > 0) {
						String[][] toplistArray = res.toplist;
						if (toplistArray!=null && toplistArray.length > 0) {
							for (int m = 0, mlen = toplistArray.length; m < mlen; m++) {
								// Each row is copied element by element into a new array, so later
								// changes to merged rows don't touch the source packages.
								baseRep.toplist[toplistIndex] = new String[toplistArray[m].length];
								for (int n = 0, nlen = toplistArray[m].length; n < nlen; n++) {
									baseRep.toplist[toplistIndex][n]=toplistArray[m][n];
								}
								toplistIndex++;
							}
						}
					}
					if (listLength > 0) {
						String[][] listArray = res.list;
						if (listArray != null && listArray.length > 0) {
							for (int m = 0, mlen = listArray.length; m < mlen; m++) {
								baseRep.list[listIndex] = new String[listArray[m].length];
								for (int n = 0, nlen = listArray[m].length; n < nlen; n++) {
									baseRep.list[listIndex][n]=listArray[m][n];
								}
								listIndex++;
							}
						}
					}
					if (infoLength > 0) {
						String[][] infoArray = res.info;
						if (infoArray != null && infoArray.length > 0) {
							for (int m = 0, mlen = infoArray.length; m < mlen; m++) {
								baseRep.info[infoIndex] = new String[infoArray[m].length];
								for (int n = 0, nlen = infoArray[m].length; n < nlen; n++) {
									baseRep.info[infoIndex][n]=infoArray[m][n];
								}
								infoIndex++;
							}
						}
					}
				}
			}
			
			result=baseRep;
		}
		
		return result;
	}
	
	
}
