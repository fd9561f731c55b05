/*
 * Manages the one XMPP connection to the message server: connect reads host and port, registers
 * the notification IQ provider, connects, attaches the listener from PushManger, creates an
 * account on first use and logs in, and any failure tears the connection down. Both mutators are
 * synchronized on this object, and connection and username are volatile so getToken can read them
 * from any thread without the lock.
 */
package com.galnovex.push.service;

import java.util.Properties;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 与消息服务器的 XMPP 连接（Smack）：连接、第一次使用时注册用户（保存在 client_preferences）、
 * 登录，并用 PushManger 设置的监听器接收通知 IQ。只在 PushManger 的执行器上调用 connect/disconnect。
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	public static final String XMPP_HOST = "XMPP_HOST";

	public static final String XMPP_PORT = "XMPP_PORT";

	public static final String XMPP_USERNAME = "XMPP_USERNAME";

	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	private static final String XMPP_RESOURCE_NAME = "android";

	// 通知 IQ 的元素名与命名空间
	private static final String NOTIFICATION_ELEMENT = "notification";

	private static final String NOTIFICATION_NAMESPACE = "androidpn:iq:notification";

	private volatile XMPPConnection connection;

	private volatile String username;

	public XMPPConnection getConnection() {
		return connection;
	}

	public String getToken() {
		XMPPConnection conn = connection;
		return conn != null && conn.isAuthenticated() ? username : null;
	}

	/**
	 * 已登录则不做事；否则重新连接、注册（第一次）、登录
	 */
	public synchronized void connect() {
		// Already connected and logged in, so repeated connect requests are harmless.
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return;
		}
		// A connection that is open but not logged in is dropped first, so a fresh one is built.
		disconnect();
		try {
			SharedPreferences sharedPrefs = PushManger.getInstence(null).getContext()
					.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// 未经 ServiceManager.init 设置时（推送测试客户端）读取按名字查找的 raw/androidpn
			Properties props = new Properties();
			Context context = PushManger.getInstence(null).getContext();
			// getIdentifier returns 0 when no raw resource named androidpn exists, and the
			// properties then stay empty.
			int id = context.getResources().getIdentifier("androidpn", "raw", context.getPackageName());
			if (id != 0) {
				props.load(context.getResources().openRawResource(id));
			}
			String host = sharedPrefs.getString(XMPP_HOST, props.getProperty("xmppHost", ""));
			// Lookup order is preference, then property, then an empty string; an empty port makes
			// parseInt throw, which lands in the catch below.
			int port = Integer.parseInt(sharedPrefs.getString(XMPP_PORT, props.getProperty("xmppPort", "")));

			ProviderManager.getInstance().addIQProvider(NOTIFICATION_ELEMENT, NOTIFICATION_NAMESPACE,
					PushManger.iqProviderClass.newInstance());

			ConnectionConfiguration config = new ConnectionConfiguration(host, port);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(false);
			// 断线后由 ConnectivityReceiver 重连
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			connection.connect();
			Log.i(LOGTAG, "XMPP connected to " + host + ":" + port);

			// 登录前加上监听器，登录后服务器立即下发的通知也能收到
			connection.addPacketListener(PushManger.listener, new PacketTypeFilter(PushManger.iqClass));

			String user = sharedPrefs.getString(XMPP_USERNAME, null);
			String password = sharedPrefs.getString(XMPP_PASSWORD, null);
			if (user == null || password == null) {
				// On first use, a UUID without its four hyphens gives a 32-character hex name and
				// password; both are saved only after the server accepts the account, so a failed
				// registration is tried again on the next connect.
				user = UUID.randomUUID().toString().replace("-", "");
				password = UUID.randomUUID().toString().replace("-", "");
				connection.getAccountManager().createAccount(user, password);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(XMPP_USERNAME, user);
				editor.putString(XMPP_PASSWORD, password);
				editor.commit();
				Log.i(LOGTAG, "XMPP account registered: " + user);
			}
			// username is set before login, but getToken still returns null until the connection
			// is authenticated.
			username = user;
			connection.login(user, password, XMPP_RESOURCE_NAME);
			Log.i(LOGTAG, "XMPP logged in: " + user);
		} catch (Exception e) {
			Log.e(LOGTAG, "XMPP connect failed", e);
			// Any failure, including in registration or login, leaves connection null, so the next
			// connect starts over.
			disconnect();
		}
	}

	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
