/*
 * Forwards info-level messages to android.util.Log under the given tag; r always returns null.
 */
package com.galnovex.ma.common;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * LOG处理 
 */
public class AppLog {

	public static final int DEFAULT_BUFFER_SIZE = 1024;
	SimpleDateFormat dateFormat;

	public static void i(String tag,String msg) {
		Log.i(tag, msg);
	}
	
	public static String r(){
		return null;
	}
	
	
}
