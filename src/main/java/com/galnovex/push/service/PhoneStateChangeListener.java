/*
 * Reacts to mobile data state changes by queueing a reconnect to the message server.
 */
package com.galnovex.push.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 数据连接状态变化：数据连接恢复时重连消息服务器
 */
public class PhoneStateChangeListener extends PhoneStateListener {

	// 在 Service 的构造方法中创建，此时 context 尚不可用，故不保存也不使用
	public PhoneStateChangeListener(Context context) {
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		// Other states are ignored here; loss of the network is handled by ConnectivityReceiver.
		if (state == TelephonyManager.DATA_CONNECTED) {
			PushManger.getInstence(null).connect();
		}
	}
}
