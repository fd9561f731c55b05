/*
 * On each broadcast it receives, it reads whether notifications are enabled and configures a
 * ServiceManager for SpiritNotificationService with server addresses from string resources. If
 * notifications are enabled, it starts the service when it is not already running and re-registers
 * the push token; otherwise it stops the service. Registration runs in RegisterTokenTask off the
 * main thread. The task waits for a token from PushManger, posts a JSON request to the management
 * server and logs the parsed flag. onReceive sets mContext before the task reads it in the
 * background.
 */
package com.galnovex.groupclient;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.galnovex.groupclient.push.http.C;
import com.galnovex.groupclient.push.http.HttpService;
import com.galnovex.groupclient.push.http.JsonUtil;
import com.galnovex.groupclient.push.http.RespEntity;
import com.galnovex.groupclient.push.service.SpiritNotificationService;
import com.galnovex.push.service.PushManger;
import com.galnovex.push.service.ServiceManager;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
	
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	Context mContext;
	RegisterTokenTask task;
	 @Override
	public void onReceive(Context context, Intent intent) {
		 mContext = context;
		 checkService(context);
	}
	 //判断服务是否开启 
		private void checkService(Context context) {
			SharedPreferences sp = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			// A setting that has never been stored counts as enabled, so the service is started on
			// a fresh install.
			boolean checked = sp.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 80 running services are examined; a service beyond that limit is
			// treated as not running.
			List<RunningServiceInfo> mServiceList = manager.getRunningServices(80);
			String musicClassName = SpiritNotificationService.class.getName();

			String serverip_msg = context.getResources().getString(R.string.serverip_msg);
			String serverport_msg = context.getResources().getString(R.string.serverport_msg);
			String serverip_mang = context.getResources().getString(R.string.serverip_mang);
			String serverport_mang = context.getResources().getString(R.string.serverport_mang);
			String yymobileId = context.getResources().getString(R.string.appid);
			Intent intent = new Intent(context, SpiritNotificationService.class);
			ServiceManager serviceManager = new ServiceManager(context, intent);
			// init must come before the startService or stopService calls below; the last three
			// values are passed as empty strings.
			serviceManager.init(serverip_msg, serverport_msg, serverip_mang, serverport_mang, "", "", "");
			boolean serviceRunning = MusicServiceIsStart(mServiceList, musicClassName);
			if (checked) {
				if (!serviceRunning) {
					serviceManager.startService();
				}
				
				// A still-pending earlier task is cancelled with interruption before a new one is
				// created, so this receiver keeps at most one registration in flight.
				if (task != null && !task.isCancelled()) {
					task.cancel(true);
				}
				
				task = new RegisterTokenTask(1);
				task.execute(new String[0]);
			} else {
				serviceManager.stopService();
			}
		}

		/**
		 * Scans the list in order and compares fully qualified class names, stopping at the first
		 * match; an empty list yields false.
		 */
		private boolean MusicServiceIsStart(List<RunningServiceInfo> mServiceList, String className) {
			boolean state = false;
			for (int i = 0; i < mServiceList.size(); i++) {
				// 判断服务栈中是否包含那个具体的service
				if (className.equals(mServiceList.get(i).service.getClassName())) {
					state = true;
					break;
				}
			}
			return state;
		}

		class RegisterTokenTask extends AsyncTask<String, Void, RespEntity> {
			int sign = 0;

			public RegisterTokenTask(int sign) {
				this.sign = sign;
			}

			@Override
			protected RespEntity doInBackground(String... params) {

				String serverhost = "http://" + mContext.getResources().getString(R.string.serverip_mang) + ":" + mContext.getResources().getString(R.string.serverport_mang)
						+ mContext.getResources().getString(R.string.servername);
				String biztype = "regtoken";
				String appid = mContext.getResources().getString(R.string.appid);
				String companyId = mContext.getResources().getString(R.string.companyid);
				String companyPwd = mContext.getResources().getString(R.string.companypwd);

				String mac = C.getMacaddress(mContext);
				String token = PushManger.getToken();

				long start = System.currentTimeMillis();
				// Calls PushManger.getToken in a tight loop for up to 10 seconds. If no token
				// appears, the request is still sent with the null or empty value.
				while (token == null || token.length() == 0) {
					if (System.currentTimeMillis() - start < 10000) {
						token = PushManger.getToken();
					} else {
						break;
					}
				}

				String jsonObject = C.getJsonString(biztype, appid, companyId, companyPwd, mac, token, "", "");
				RespEntity result = null;
				// Any failure in the HTTP call or the parsing is caught and turned into a null
				// result, which onPostExecute reports as a network error.
				try {
					HttpService service = new HttpService();
					String DataJson = service.execute(serverhost, jsonObject);
					result = JsonUtil.ParserTokenJSON(DataJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(RespEntity result) {
				super.onPostExecute(result);

				// 更新数据
				if (result == null) {
					Log.d("RegisterTokenTask", "RegisterTokenTask net error!");
					return;
				}

				// Runs on the main thread and only logs the server's flag; no UI or stored state
				// is updated.
				Log.i("-msg-", result.flag);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}

}
