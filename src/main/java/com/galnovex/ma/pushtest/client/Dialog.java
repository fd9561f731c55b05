/*
 * Activity that shows pushed messages in a list over the lock screen. It shares static state with
 * SpriteNotificationReceiverTest: while isOpen is true the receiver appends to dateList and
 * refreshes adapter; otherwise it starts this activity, and onCreate adds the message from the
 * intent extras. Tapping a row opens MsgDetailPage for that message and finishes. finish clears
 * isOpen, empties the list, drops the adapter and cancels all notifications. A screen wake lock is
 * held from onResume to onPause.
 */
package com.galnovex.ma.pushtest.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.Utils.ComparatorTime;
import com.galnovex.adapter.ChatAdapter;
import com.galnovex.push.MsgDetailPage;
import com.galnovex.push.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Dialog extends Activity {
	public static Dialog dialog;
	public static ChatAdapter adapter;
	/**
	 * Static so that entries added by the receiver and by onCreate end up in one list; it is
	 * emptied on item click and in finish.
	 */
	public static ArrayList<HashMap<String, String>> dateList = new ArrayList<HashMap<String, String>>();
	public static ListView content;
	PowerManager.WakeLock mWakelock;
	/**
	 * Set to true in onCreate and false in finish; the receiver reads it to choose between
	 * refreshing the list and launching this activity.
	 */
	public static boolean isOpen;
	int screenWidth;
	int screenHeight;
	public static int taskCount = 0;
	public static TextView taskCountView;
	TextView newTask;
	boolean isremember;
	SharedPreferences sharedata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setGravity(Gravity.CENTER);
		setContentView(R.layout.dialog);
		dialog = this;

		Window win = this.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// 在这里设置窗口属性
		// 其实这个Activity的显示与隐藏也是对窗口属性的一种设置
		winParams.flags |= (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		this.getIntent();

		content = (ListView) findViewById(R.id.message);

		taskCountView = (TextView) findViewById(R.id.taskCountView);
		taskCountView.setTextColor(Color.CYAN);
		newTask = (TextView) findViewById(R.id.taskCountView);
		newTask.setTextColor(Color.CYAN);

		isOpen = true;
		// These keys must match the map the receiver builds; an extra that is missing is stored as
		// null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sendman", this.getIntent().getStringExtra("sendman"));
		map.put("msgid", this.getIntent().getStringExtra("msgid"));
		map.put("msgcontent", this.getIntent().getStringExtra("msgcontent"));
		map.put("time", this.getIntent().getStringExtra("time"));
		map.put("ishaveattach",
				this.getIntent().getStringExtra("ishaveattach"));
		dateList.add(map);
		// The list is sorted only here; entries the receiver appends later keep their arrival
		// order.
		Collections.sort(dateList, new ComparatorTime());
		adapter = new ChatAdapter(Dialog.this, dateList, R.layout.chatitem);
		content.setAdapter(adapter);
		content.setOnItemClickListener(listener);
	}

	/**
	 * Passes the tapped row's msgid, sendman and time, plus isPushed=true, to the detail page,
	 * then empties the list and finishes, so the next message opens a fresh dialog.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ChatAdapter chat = (ChatAdapter) adapterView.getAdapter();
			HashMap<String, String> map = (HashMap<String, String>) chat
					.getItem(position);
			String sendman = map.get("sendman");
			String msgid = map.get("msgid");
			String time = map.get("time");

			Intent intent = new Intent(Dialog.this, MsgDetailPage.class);
			Bundle bund = new Bundle();
			bund.putString("msgid", msgid);
			bund.putString("sendman", sendman);
			bund.putString("time", time);
			bund.putBoolean("isPushed", true);
			intent.putExtras(bund);
			Dialog.this.startActivity(intent);
			dateList.clear();
			Dialog.this.finish();

		}
	};

	@Override
	public void finish() {
		super.finish();
		// isOpen is static, so this resets it for the receiver, even though it is written through
		// this.
		this.isOpen = false;
		dateList.clear();
		adapter = null;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes notifications posted through AppShow, because cancelAll covers the whole
		// app.
		mNotificationManager.cancelAll();
	}

	/**
	 * Compares only the package of the front task's top activity, so any activity of this app
	 * counts as top.
	 */
	private boolean isTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (Dialog.this.getPackageName().equals(
					tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
	}

	/**
	 * Acquires a lock only when none is held, so repeated onResume calls do not stack locks.
	 * SCREEN_DIM keeps the screen on, dimmed, while the dialog is visible.
	 */
	private void acquireWakeLock() {
		if (mWakelock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
					.getCanonicalName());
			mWakelock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	/**
	 * Sets the field to null after release so the next onResume creates and acquires a new lock.
	 */
	private void releaseWakeLock() {
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
			mWakelock = null;
		}
	}
}
