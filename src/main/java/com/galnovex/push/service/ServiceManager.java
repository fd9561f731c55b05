/*
 * Wraps a caller-supplied context and service intent: init stores the XMPP host and port in the
 * client preferences that XmppManager reads, and startService and stopService start or stop the
 * service named by that intent.
 */
package com.galnovex.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 推送服务的控制：保存消息服务器地址，启动、停止推送服务
 */
public class ServiceManager {

	private Context context;

	private Intent intent;

	public ServiceManager(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/**
	 * 消息服务器（XMPP）地址与端口供 XmppManager 连接时读取；
	 * 管理服务器地址由调用方自己使用，其余参数未用。
	 */
	public void init(String xmppHost, String xmppPort, String mangHost, String mangPort,
			String a, String b, String c) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				XmppManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(XmppManager.XMPP_HOST, xmppHost);
		editor.putString(XmppManager.XMPP_PORT, xmppPort);
		// These values take precedence over the raw androidpn properties when XmppManager
		// connects.
		editor.commit();
	}

	public void startService() {
		context.startService(intent);
	}

	public void stopService() {
		context.stopService(intent);
	}
}
