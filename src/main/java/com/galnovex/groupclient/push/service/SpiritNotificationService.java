/*
 * Runs as a started service that keeps the push connection open. onCreate configures PushManger
 * with the packet listener, IQ class and provider. It then registers a receiver for
 * show-notification broadcasts and watchers for network and data-connection changes. Last, it
 * submits the connect call to the manager's task submitter so that it runs off the main thread.
 * onDestroy undoes each registration and disconnects.
 */
package com.galnovex.groupclient.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galnovex.push.service.ConnectivityReceiver;
import com.galnovex.push.service.PhoneStateChangeListener;
import com.galnovex.push.service.PushManger;

/**
 * 推送服务：注册通知与网络状态的接收器，连接消息服务器接收通知
 */
public class SpiritNotificationService extends Service {

	Context context;
	// 显示通知
	private BroadcastReceiver notificationReceiver = new SpriteNotificationReceiver();

	// 网络状态变化时重连
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

	private PhoneStateListener phoneStateListener;

	private TelephonyManager telephonyManager;

	public SpiritNotificationService() {
		// Made in the constructor with this service, before onCreate runs, so
		// registerConnectivityReceiver and onDestroy always have a listener.
		phoneStateListener = new PhoneStateChangeListener(this);
	}

	@Override
	public void onCreate() {
		context = this;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PushManger.setListener(new SpiritNotificationPacketListener());
		PushManger.setIQClass(MyNotificationIQ.class);
		PushManger.setIQProviderClass(MyNotificationIQProvider.class);
		registerNotificationReceiver();
		registerConnectivityReceiver();
		// The connect task is submitted only after the listener and IQ classes are set, so they
		// are in place when the task starts.
		PushManger.getInstence(context).getTaskSubmitter()
				.submit(new Runnable() {
					public void run() {
						PushManger.getInstence(context).connect();
					}
				});
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notificationReceiver);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);

		PushManger.getInstence(this).disconnect();
		PushManger.getInstence(this).getExecutorService().shutdown();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and runs only when started.
		return null;
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contants.ACTION_SHOW_NOTIFICATION);
		registerReceiver(notificationReceiver, filter);
	}

	private void registerConnectivityReceiver() {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}
}
