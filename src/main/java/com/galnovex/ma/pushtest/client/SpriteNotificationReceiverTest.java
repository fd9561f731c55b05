/*
 * Receives the show-notification broadcast and passes the message to Dialog: it appends to the
 * open dialog's list, or launches Dialog with the fields as extras. Clicked and cleared broadcasts
 * reach this receiver but are not handled.
 */
package com.galnovex.ma.pushtest.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnovex.push.service.LogUtil;

import java.util.HashMap;

/**
 * Broadcast receiver that handles spriteNotification intents.
 */
public final class SpriteNotificationReceiverTest extends BroadcastReceiver {
	private static final String LOGTAG = LogUtil
			.makeLogTag(SpriteNotificationReceiverTest.class);
	private SharedPreferences sharedPrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		sharedPrefs = context.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// All other actions fall through with no effect.
		if (Contants.ACTION_SHOW_NOTIFICATION.equals(action)) {
			String sendman = intent.getStringExtra("sendman");
			String msgid = intent.getStringExtra("msgid");
			// This extra is stored under msgcontent, the key Dialog and its list entries use.
			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			String time = intent.getStringExtra("time");
			String ishaveattach = intent.getStringExtra("ishaveattach");

			// 是否有窗体。
			if (Dialog.isOpen) {// 有就刷新 没有就新建
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sendman", sendman);
				map.put("msgid", msgid);
				map.put("msgcontent", notificationMessage);
				map.put("time", time);
				map.put("ishaveattach", ishaveattach);
				Dialog.dateList.add(map);
				// A receiver registered with registerReceiver runs on the main thread, so the
				// adapter is changed on the UI thread. The new entry is not sorted.
				Dialog.adapter.notifyDataSetChanged();
			} else {
				Intent intentDialog = new Intent(context, Dialog.class);
				// NEW_TASK is needed because the activity is started from a receiver's context
				// rather than from an activity.
				intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intentDialog.putExtra("sendman", sendman);
				intentDialog.putExtra("msgid", msgid);
				intentDialog.putExtra("msgcontent", notificationMessage);
				intentDialog.putExtra("time", time);
				intentDialog.putExtra("ishaveattach", ishaveattach);

				context.startActivity(intentDialog);
			}

		}
	}
}
