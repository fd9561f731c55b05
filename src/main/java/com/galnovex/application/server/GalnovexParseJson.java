/*
 * Turns a raw server reply of one or more comma-separated JSON objects into BaseRep records, then
 * merges the successful ones. parseJson wraps the text in an array, parses it with org.json and
 * uses Gson to decode the result, toplist, list and info arrays, while reading cnt, basepath and
 * ts from the common object. joinArray keeps only records whose first status entry equals
 * BaseRep.SUCCESS_STATUS and concatenates their rows in input order. Callers pass parseJson's
 * output straight to joinArray.
 */
package com.galnovex.application.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务应答基础Json解析
 * 
 */
public class GalnovexParseJson {
	
	/**
	 * 基础数组形式Json服务应答解析
	 * 
	 * @param repStr
	 * @return
	 */
	public static BaseRep[] parseJson(String repStr) {
		BaseRep[] baseReps = null;
		if (repStr !=null) {
			//将repStr整理成合法的Json格式数据
			String repStrJson = "{\"packages\":["+repStr.trim()+"]}";
			JSONObject repObjPackages = null;//{"common":{"cnt":"0","basepath":"...","ts":"..."},"result":["E0003","..."],"list":[{...},{...},{...},..]}
			JSONArray repArrayPackages = null;//[{},{},{},...]
			//将repStrJson该成Json数组
			try {
				repArrayPackages = (new JSONObject(repStrJson)).getJSONArray("packages");
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure becomes one record whose status holds a fixed message and the
				// wrapped text. Since status[0] is not E000, joinArray skips it and returns a
				// BaseRep with every field null.
				baseReps = new BaseRep[1];
				baseReps[0] = new BaseRep();
				baseReps[0].status = new String[2];
				baseReps[0].status[0] = "服务器返回数据异常！";
				baseReps[0].status[1] = repStrJson;
				return baseReps;
			}
			//借用google的GSon技术实现Json到java实体对象的转换
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			if (repArrayPackages != null) {
				baseReps = new BaseRep[repArrayPackages.length()];//容器[{},{},{},...]
				// Each field is read in its own try block, so a missing or malformed key leaves
				// only that field null.
				for (int i = 0, ilen = repArrayPackages.length(); i < ilen; i++) {
					//读取每个{}单元
					try {
						repObjPackages = repArrayPackages.getJSONObject(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					BaseRep baseRep = new BaseRep();//实例化Gson到java实体类
					//result:["E0003","..."]
					try {
						// getString yields the array's JSON text for Gson to decode. Each element
						// of toplist, list and info must itself be an array of strings for the
						// String[][] decode to succeed.
						baseRep.status = gson.fromJson(repObjPackages.getString("result"), String[].class);//数组类型{}转换成java
					} catch (Exception e) {
						e.printStackTrace();
					}
					//toplist:[{...},{...},{...},..]
					try {
						baseRep.toplist = gson.fromJson(repObjPackages.getString("toplist"), String[][].class);//二维数组(列表)类型{}转换成java
					} catch (Exception e) {
						e.printStackTrace();
					}
					//list:[{...},{...},{...},..]
					try {
						baseRep.list = gson.fromJson(repObjPackages.getString("list"), String[][].class);//二维数组(列表)类型{}转换成java
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						baseRep.info = gson.fromJson(repObjPackages.getString("info"), String[][].class);//二维数组(对象)类型{}转换成java
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// A missing common object skips cnt, basepath and ts together, while a
						// missing key inside it skips only that field.
						JSONObject commonJSONObject = repObjPackages.getJSONObject("common");//{"cnt":"0","basepath":"...","ts":"..."}
						try {
							baseRep.cnt = commonJSONObject.getString("cnt");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							baseRep.basepath = commonJSONObject.getString("basepath");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							baseRep.ts = commonJSONObject.getString("ts");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) { 
						e.printStackTrace();
					}
					baseReps[i] = baseRep;
					
				}
			}
		}
		return baseReps;
	}
	
	/**
	 * 将多个推包合并成一个，推荐列表和列表累加，详情报文拼合
	 * @param baseReps
	 * @return
	 */
	public static BaseRep joinArray(BaseRep[] baseReps) {
		// Returns null only for a null input. Otherwise it returns a new BaseRep, which has all
		// fields null when no record succeeded.
		BaseRep baseRep = null;
		if (baseReps != null) {
			baseRep = new BaseRep();
			//只合并结果状态为成功E000的推包
			//status[0] 服务获取结果
			int toplistLength = 0;
			int listLength = 0;
			int infoLength = 0;
			// The first pass sizes the merged arrays. For example, successful records with list
			// lengths 2 and 3 give a listLength of 5, and rows in failed records are not counted.
			for (int i = 0, ilen = baseReps.length; i < ilen; i++) {
				BaseRep res = baseReps[i];
				if (res!=null && res.status!=null && res.status.length>0) {
					if (BaseRep.SUCCESS_STATUS.equals(res.status[0])) {	
						//结果状态为SUCCESS_STATUS的推包才计入list、toplist、info的长度
						if (res.toplist != null) {
							toplistLength += res.toplist.length;//遍历累加到toplistLength中
						}
						if (res.list != null) {
							listLength += res.list.length;
						}
						if (res.info != null) {
							infoLength += res.info.length;
						}
					}
				}
			}
			//初始化new String字符串二维数组,必须先初始化再对每个成员进行操作,否则空指针错误
			if (toplistLength > 0) {
				// A zero total leaves the merged field null rather than a zero-length array.
				baseRep.toplist = new String[toplistLength][];
			}
			if (listLength > 0) {
				baseRep.list = new String[listLength][];
			}
			if (infoLength > 0) {
				baseRep.info = new String[infoLength][];
			}
			int toplistIndex = 0;
			int listIndex = 0;
			int infoIndex = 0;
			for (int i = 0, ilen = baseReps.length; i < ilen; i++) { 
				BaseRep res = baseReps[i];
				//结果状态为SUCCESS_STATUS的推包才取出list、toplist、info的参数
				if (res!=null && res.status!=null && res.status.length>0) {
					if (BaseRep.SUCCESS_STATUS.equals(res.status[0])) {
						// Each successful record overwrites status, basepath, cnt and ts, so the
						// merged result keeps the last one's values. Null text fields are turned
						// into empty strings.
						baseRep.status = res.status;//依次取出每次存放参数前的数据状态-E000
						baseRep.basepath = res.basepath==null ? "" : res.basepath;//图片路径
						baseRep.cnt = res.cnt==null?"":res.cnt;//取出该包中服务应答文档内容数计数
						baseRep.ts = res.ts==null?"":res.ts;//存放时间戳
						
						//将各推包的二维字符串数组按序拼合到一个数组中
						if (toplistLength > 0) {
							//将每个推包的内容累加,处理每个应答报文非空情况
							String[][] result = res.toplist;
							if (result != null && result.length > 0) {
								//读取每个{}单元
								for (int m = 0, mlen = result.length; m < mlen; m++) { 
									//用从老包中读出的数据显性初始化新包中新建的数组
									baseRep.toplist[toplistIndex] = new String[result[m].length];
									//读取每个""-["","",...]
									for (int n = 0, nlen = result[m].length; n < nlen; n++) {
										baseRep.toplist[toplistIndex][n] = result[m][n];
									}
									// The index runs on across records. With list lengths 2 and 3,
									// the first record fills slots 0 to 1 and the second fills
									// slots 2 to 4. Each row is copied into a new array.
									toplistIndex++;
								}
							}
						}
						if (listLength > 0) {
							String[][] result = res.list;
							if (result != null && result.length > 0) {
								for (int m = 0, mlen = result.length; m < mlen; m++) {
									baseRep.list[listIndex] = new String[result[m].length];//显性初始化
									for (int n = 0, nlen = result[m].length; n < nlen; n++) {
										//list:[{[".",...],[".",...],...},{[".",...],[".",...],...},...]
										baseRep.list[listIndex][n] = result[m][n];//将列表中每个值依次赋予给baseRep
									}
									listIndex++;
								}
							}	
						}
						if (infoLength > 0) {
							String[][] result = res.info;
							if (result != null && result.length > 0) {
								for (int m = 0, mlen = result.length; m < mlen; m++) {
									baseRep.info[infoIndex] = new String[result[m].length];
									for (int n = 0, nlen = result[m].length; n < nlen; n++) {
										baseRep.info[infoIndex][n] = result[m][n];
									}
									infoIndex++;
								}
							}	
						}
						
					} 
				}
			}
		}
		return baseRep;
	}
}
