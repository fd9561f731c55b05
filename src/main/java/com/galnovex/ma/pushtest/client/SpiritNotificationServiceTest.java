/*
 * Background service that wires up push delivery. onCreate installs MyNotificationPacketListener
 * and the IQ classes into PushManger, then queues start on PushManger's task submitter so
 * registration and connecting run off the main thread. start registers the notification and
 * connectivity receivers and connects; stop, called from onDestroy, disconnects and shuts down the
 * executor. The synchronized started and stopped flags cover the case where onDestroy runs before
 * the queued start.
 */
package com.galnovex.ma.pushtest.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galnovex.groupclient.push.service.MyNotificationIQ;
import com.galnovex.groupclient.push.service.MyNotificationIQProvider;
import com.galnovex.push.service.ConnectivityReceiver;
import com.galnovex.push.service.PhoneStateChangeListener;
import com.galnovex.push.service.PushManger;

/**
 * It starts and controls the receivers and xmpp service
 * 
 */
public class SpiritNotificationServiceTest extends Service {

	/**
	 * Set in onCreate and used by start when it runs later on the executor.
	 */
	Context context;
	// Receiver to handle the notification event.
	private BroadcastReceiver notificationReceiver = new SpriteNotificationReceiverTest();

	// Receiver to handle the connectivity event.
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

	// Listener for the phone status.
	private PhoneStateListener phoneStateListener;

	// Manager for the phone status.
	private TelephonyManager telephonyManager;

	// start() 已注册接收器 / 服务已销毁（start 在执行器上，可能晚于 stop）
	private boolean started, stopped;

	/**
	 * The listener is created here, before onCreate, but is only attached to telephonyManager in
	 * registerConnectivityReceiver.
	 */
	public SpiritNotificationServiceTest() {
		phoneStateListener = new PhoneStateChangeListener(this);
	}

	@Override
	public void onCreate() {
		context = this;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		MyNotificationPacketListener notificationPacketListener = new MyNotificationPacketListener();
		// The listener and IQ classes are installed before start is queued, so they are in place
		// when connect runs.
		PushManger.setListener(notificationPacketListener);
		PushManger.setIQClass(MyNotificationIQ.class);
		PushManger.setIQProviderClass(MyNotificationIQProvider.class);
		PushManger.getInstence(context).getTaskSubmitter()
				.submit(new Runnable() {
					public void run() {
						SpiritNotificationServiceTest.this.start();
					}
				});
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public void onDestroy() {
		stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	/**
	 * Register the notification broadcast receiver
	 */
	private void registerNotificationReceiver() {
		// One receiver handles show, clicked and cleared; SpriteNotificationReceiverTest acts only
		// on show.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contants.ACTION_SHOW_NOTIFICATION);// 通知
		filter.addAction(Contants.ACTION_NOTIFICATION_CLICKED);// 标记为中点击
		filter.addAction(Contants.ACTION_NOTIFICATION_CLEARED);// 清除
		registerReceiver(notificationReceiver, filter);
	}

	/**
	 * Unregister the notification broadcast receiver.
	 */
	private void unregisterNotificationReceiver() {
		unregisterReceiver(notificationReceiver);
	}

	/**
	 * Register the ConnectivityReceiver receiver for connection changes.
	 */
	private void registerConnectivityReceiver() {
		// Data-connection changes are watched both through the phone listener and through the
		// CONNECTIVITY_ACTION broadcast.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	/**
	 * Unregister the ConnectivityReceiver receiver.
	 */
	private void unregisterConnectivityReceiver() {
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);
	}

	/**
	 * Starts listening for notifications.
	 */
	private synchronized void start() {
		// If stop has already run, start does nothing, so no receivers are registered on a
		// destroyed service where nothing would unregister them.
		if (stopped) {
			return;
		}
		started = true;
		registerNotificationReceiver(); // 注册本地广播Broadcast
		registerConnectivityReceiver(); // 注册连接状态
		PushManger.getInstence(context).connect();
	}

	/**
	 * Stops listening for notifications.
	 */
	private synchronized void stop() {
		stopped = true;
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this happens only if start actually registered them.
		if (started) {
			unregisterNotificationReceiver();
			unregisterConnectivityReceiver();
		}

		PushManger.getInstence(this).disconnect();
		// Called after disconnect; after shutdown the executor accepts no new tasks.
		PushManger.getInstence(this).getExecutorService().shutdown();
	}

}
