/*
 * Builds device and login data for push registration. getMacaddress reads the Wi-Fi MAC address,
 * strips its colons and uppercases it. getJsonString packs company and user credentials into a
 * JSON object whose "regtoken" key holds one nested array. ACCT is a mutable static shared by all
 * callers.
 */
package com.galnovex.groupclient.push.http;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C {

	public static String ACCT = "";

	public static String getMacaddress(Context context) {
		// This default is kept when there is no WifiManager or when reading the connection info
		// throws; a null address gives "" instead.
		String mac_str = "6A:6A:6A:6A:6A:6A";
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			try{
			WifiInfo wi = wifiManager.getConnectionInfo();
			if(wi.getMacAddress()==null){
				mac_str = "";
			}else
				mac_str = wi.getMacAddress();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; an empty string is returned
		// unchanged.
		return mac_str!=null&&mac_str.length()>0?mac_str.replace(":", "").toUpperCase():mac_str;
	}
	
	public static String getJsonString(String biztype, String appid, String companyId, String companyPwd, String mac, String token, String user, String pwd) {
		JSONObject json_obj = new JSONObject();
		try {
			
			json_obj.put("biztype", biztype);
			json_obj.put("appid", appid);
			json_obj.put("companyId", companyId);
			json_obj.put("companyPwd", companyPwd);
			
			// The result is regtoken = [["ANDROID_100", mac, token, user, pwd]], with each value
			// at a fixed index.
			JSONArray arg = new JSONArray();
			JSONArray args1 = new JSONArray();
			args1.put(0, "ANDROID_100");
			args1.put(1, mac);
			args1.put(2, token);
			args1.put(3, user);
			args1.put(4, pwd);
			arg.put(0, args1);
			
			json_obj.put("regtoken", arg);
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException is caught, the keys put before the failure are still returned.
		return json_obj.toString();
	}

}
