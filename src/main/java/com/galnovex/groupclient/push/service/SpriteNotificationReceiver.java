/*
 * Turns the SHOW_NOTIFICATION broadcast into a status-bar notification that plays the default
 * sound, clears itself when tapped and opens GalnovexWebView. The additionalParams value is passed
 * to the page as its "url" extra. Each notification uses the current notifyID as both its
 * PendingIntent request code and its notification id.
 */
package com.galnovex.groupclient.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.groupclient.R;
import com.galnovex.groupclient.GalnovexWebView;

public final class SpriteNotificationReceiver extends BroadcastReceiver {
	// incremented for every notification so that each one is shown separately
	static int notifyID = 101011; 
	@Override
	public void onReceive(Context gcontext, Intent intent) {
		String action = intent.getAction();
		// show notification
		if (Contants.ACTION_SHOW_NOTIFICATION.equals(action)) {
			String notificationMessage = intent.getStringExtra("notificationMessage");
			String additionalParams = intent.getStringExtra("additionalParams");
			
			NotificationManager notificationManager = (NotificationManager) gcontext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Notification notification = new Notification();
			notification.icon = R.drawable.app_logo_26;
			notification.tickerText = "新消息来自：Acme 移动应用";
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			// 点击通知时打开的 WEBVIEW 页面
			Intent mIntent = new Intent(gcontext, GalnovexWebView.class);
			mIntent.putExtra("url", additionalParams );
			
			 mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Because the request code changes for every notification, FLAG_UPDATE_CURRENT never
			// replaces the URL of an earlier one.
			PendingIntent pi = PendingIntent.getActivity(gcontext, notifyID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(gcontext, "Acme", notificationMessage,pi);
			
			// The post-increment shows this notification under the current value and gives the
			// next one value + 1. The static counter is shared by all receiver instances in the
			// process and starts again from 101011 when the process restarts.
			notificationManager.notify(notifyID++, notification);
			
			gcontext.sendBroadcast(mIntent);
		} 
	}
}
