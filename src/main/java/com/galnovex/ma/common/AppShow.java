/*
 * Static helpers that show short-lived UI: toasts, an alert dialog whose buttons appear only when
 * they have labels, and status-bar notifications that open a given activity when tapped.
 * Notifications are keyed by the caller's id, so showNotification and showProgressNotification
 * with the same id replace each other, and cancel(id) removes either one. cancelAll clears every
 * notification this app has posted. Each method looks up its own system service, so no state is
 * shared between calls.
 */
package com.galnovex.ma.common;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galnovex.groupclient.R;

public class AppShow {
	/**
	 * Value to pass as DialogType to showDialog for an informational dialog; each button listener
	 * compares against it.
	 */
	public static final int DialogTypeInfo = 0; // 信息

	/**
	 * Centers msg on screen with zero offsets; time goes straight to Toast, so it should be
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(Context con, String msg, int time) {
		Toast toast = Toast.makeText(con, msg, time);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Same as the centered overload, but the caller picks the Gravity constant, for example
	 * Gravity.TOP | Gravity.CENTER_HORIZONTAL; both offsets stay zero.
	 */
	public static void showToast(Context con, String msg, int time, int gravity) {
		Toast toast = Toast.makeText(con, msg, time);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Builds the dialog and shows it at once, so con must be able to host a window, such as an
	 * Activity. An icon of zero or less leaves the dialog without an icon. Each of the three
	 * buttons is added only when its label is non-null and non-empty, so passing null or "" for
	 * all three gives a dialog with no buttons.
	 */
	public static void showDialog(Context con, int icon, String title,
			String msg, String btnPositive, String btnNeutral,
			String btnNegative, final int DialogType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		if (icon > 0) {
			// icon
			builder.setIcon(icon);
		}
		// 标题
		builder.setTitle(title);
		// 提示信息
		builder.setMessage(msg);
		// Ok按钮
		if (null != btnPositive && btnPositive.length() > 0) {
			// Null and empty labels are both rejected; this branch checks length and the other two
			// compare with "", which has the same effect.
			builder.setPositiveButton(btnPositive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (DialogType == DialogTypeInfo) {

							} else {

							}
						}
					});
		}
		// Neural按钮
		if (null != btnNeutral && !"".equals(btnNeutral)) {
			builder.setNeutralButton(btnNeutral,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (DialogType == DialogTypeInfo) {

							} else {

							}
						}
					});
		}
		// Cancel按钮
		if (null != btnNegative && !"".equals(btnNegative)) {
			builder.setNegativeButton(btnNegative,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (DialogType == DialogTypeInfo) {

							} else {

							}
						}
					});
		}
		// 显示对话框
		builder.show();
	}

	/**
	 * Posts a notification with msg as ticker text and title and message as its expanded text;
	 * tapping it starts cls. Posting again with the same id replaces the earlier notification.
	 */
	public static void showNotification(Context c, int id, int icon,
			String msg, String title, String message, Class<?> cls) {
		NotificationManager notiManager = (NotificationManager) c
				.getSystemService(c.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, msg,
				System.currentTimeMillis());

		Intent intent = new Intent();
		// The component is resolved against the application context, so cls must be an activity
		// declared in this app.
		intent.setClass(c.getApplicationContext(), cls);
		intent.putExtra("hello", "hello Dialog");
		// NEW_TASK is needed because the PendingIntent is fired outside any activity; CLEAR_TOP
		// brings an existing instance of cls forward and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Both notification methods use the same request code with FLAG_UPDATE_CURRENT and the
		// same component, so they share one PendingIntent, and each call overwrites its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 100, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(c, title, message, pendingIntent);

		notiManager.notify(id, notification);
	}

	/**
	 * Same launch intent as showNotification, but the expanded view is a custom layout that holds
	 * the message text and a progress bar.
	 */
	public static void showProgressNotification(Context c, int id, int icon,
			String msg, String title, String message, Class<?> cls) {
		NotificationManager notiManager = (NotificationManager) c
				.getSystemService(c.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, msg,
				System.currentTimeMillis());

		Intent intent = new Intent();
		intent.setClass(c.getApplicationContext(), cls);
		intent.putExtra("hello", "hello Dialog");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.contentIntent = PendingIntent.getActivity(c, 100, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = new RemoteViews(c.getPackageName(),
				R.layout.notification_view);
		notification.contentView.setTextViewText(R.id.content_view_text1,
				message);
		// The maximum is 100 and the progress is 0, but the indeterminate flag is true, so the bar
		// animates instead of showing a percentage.
		notification.contentView.setProgressBar(R.id.content_view_progress,
				100, 0, true);

		notiManager.notify(id, notification);
	}

	public static void cancel(Context c, int id) {
		NotificationManager notiManager = (NotificationManager) c
				.getSystemService(c.NOTIFICATION_SERVICE);
		notiManager.cancel(id);
	}

	/**
	 * Also removes notifications this class did not post; Dialog.finish makes the same call.
	 */
	public static void cancelAll(Context c) {
		NotificationManager notiManager = (NotificationManager) c
				.getSystemService(c.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
	}
}
