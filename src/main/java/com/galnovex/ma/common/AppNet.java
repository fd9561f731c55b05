/*
 * Answers whether the device has a connected active network and opens the system wireless settings
 * screen; both methods are static and keep no state.
 */
package com.galnovex.ma.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态
 * 1.网络是否可用
 * 2.打开系统网络设置
 */
public class AppNet {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isAvailable(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while asking the system counts as not connected, so callers only ever
			// get true or false.
			return false;
		}
	}

	/**
	 * 打开系统网络设置
	 */
	public static void openNetSet(Context c) {
		if (c == null) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

}
