/*
 * Reads device and package details: the installed version name, a segment-by-segment version
 * comparison, and the Wi-Fi MAC address with colons removed and letters uppercased.
 */
package com.galnovex.ma.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;

/**
 * 设备相关信息格式统一化
 */
public class AppInfo {
	public static String getVersion(Context c){
		String version="";
	    PackageManager packageManager = c.getPackageManager();  
	    try {  
	    	// Looks up this app's own package; on any failure the version stays an empty string.
	    	PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(),0);  
	    	version=packInfo.versionName;  
	    } catch (Exception e) {  
	      e.printStackTrace();  
	    }  
	    return version;
	}
	/**
	 * 按段比较版本号，数字段按数值比较（"1.10" 比 "1.9" 新），缺少的段按 0 计
	 * 
	 * @return 负数：v1 较旧；0：相同；正数：v1 较新
	 */
	public static int compareVersion(String v1, String v2){
		String[] a = v1.trim().split("\\."), b = v2.trim().split("\\.");
		for(int i = 0; i < a.length || i < b.length; i++){
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			// Two numeric segments compare as numbers of any length, and anything else uses string
			// order. For example, "1.10" against "1.9" compares 10 with 9 and returns a positive
			// value, while "1.0" against "1" pads the missing segment with "0" and returns 0.
			int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if(c != 0) return c;
		}
		return 0;
	}
	/**
	 * 获取设备MAC地址并格式化去掉':'后大写
	 * 
	 * @return
	 */
	public static String getMacaddress(Context c) {
		String data = "000000000088";
		WifiManager wifiManager = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			try {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo.getMacAddress() == null)data = "";
				else data = wifiInfo.getMacAddress();
			} catch (Exception e) { e.printStackTrace();}
		}
		// A null MAC from WifiInfo becomes empty and skips formatting; without a WifiManager, or
		// when the lookup throws, the fixed default is returned.
		if (data != null && data.length() > 0)data = data.replace(":", "").toUpperCase();
		return data;
	}
	
	
}
