/*
 * Supplies one fixed service host string; the context argument is never read.
 */
package com.galnovex.downloader.common;

import android.content.Context;

public class UtilData {
	
	public static String getHostServer(Context mContext){
		return "http://ma.vendor.example";
	}
	
}
