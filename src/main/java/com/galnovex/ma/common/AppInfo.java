package com.galnovex.ma.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备相关信息格式统一化
 */
public class AppInfo {
	public static String getVersion(Context c){
		String version="";
	    PackageManager packageManager = c.getPackageManager();  
	    try {  
	    	PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(),0);  
	    	version=packInfo.versionName;  
	    } catch (Exception e) {  
	      e.printStackTrace();  
	    }  
	    return version;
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
		if (data != null && data.length() > 0)data = data.replace(":", "").toUpperCase();
		return data;
	}
	
	
}
