/*
 * Turns connectivity broadcasts into connect or disconnect requests on the single PushManger
 * instance; both are only queued on its executor, and connect does nothing when the client is
 * already logged in, so repeated broadcasts are cheap.
 */
package com.galnovex.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态变化：网络连通时重连消息服务器，断开时断开连接
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil.makeLogTag(ConnectivityReceiver.class);

	public ConnectivityReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.d(LOGTAG, "Network connected");
			// Passing null returns the existing instance without replacing its context.
			PushManger.getInstence(null).connect();
		} else {
			Log.d(LOGTAG, "Network unavailable");
			PushManger.getInstence(null).disconnect();
		}
	}
}
