/*
 * Main tab screen of the client. onCreate fills in missing server settings, then adds four tabs;
 * each tab starts its own activity with an "ispushed" extra of false. It then starts a background
 * version check and sets up the push service. The version check thread reports back to mHandler
 * with code 601, and when the server's version is newer a dialog offers to download the update or
 * open its link. checkService starts or stops the push service according to a stored preference,
 * and when push is on it registers the device token through RegisterTokenTask. Pressing the back
 * key twice within two seconds ends the whole process.
 */
package com.galnovex.groupclient;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.galnovex.application.ApplicationList;
import com.galnovex.contact.ContactList;
import com.galnovex.downloader.service.Downloader;
import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.model.UpdateInfo;
import com.galnovex.groupclient.push.http.C;
import com.galnovex.groupclient.push.http.HttpService;
import com.galnovex.groupclient.push.http.JsonUtil;
import com.galnovex.groupclient.push.http.RespEntity;
import com.galnovex.groupclient.push.service.SpiritNotificationService;
import com.galnovex.groupclient.thread.UpdateInfoThread;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppInfo;
import com.galnovex.push.service.PushManger;
import com.galnovex.push.service.ServiceManager;
import com.galnovex.solution.SolutionsListHome;

import java.util.List;

/**
 * 主入口
 */

public class AppMain extends TabActivity {

	private Context mContext;
	private TabHost mTabHost;

	// 版本更新
	public final static int UI_REFRESH_UPDATEINFO_SUC 			= 601; 		// suc
	public final static int UI_REFRESH_UPDATEINFO_EXCEPTION = -601; // exception

	
	/**
	 * Created when the activity is constructed, so messages run on that thread and can show the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			String sort = msg.getData().getString("sort");
			// Declared final so the dialog's click listener below can capture it.
			final UpdateInfo updateinfo = msg.getData().getParcelable("updateinfo");

			switch (msg.what) {
			case UI_REFRESH_UPDATEINFO_SUC:
				if(updateinfo != null){
					String versionNew = AppInfo.getVersion(mContext);
					// The dialog is shown only when AppInfo.compareVersion(installed, offered) is
					// negative; an equal or larger result shows nothing.
					if(AppInfo.compareVersion(versionNew, updateinfo.version) < 0 ){
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle("发现新版本: V"+updateinfo.version);
						dialog.setMessage(updateinfo.content);
						dialog.setPositiveButton("马上更新", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Downloader joins this folder to the external storage root and
								// the last URL segment, e.g. ".../vendor/vendor/update/app.apk".
								String path = "vendor/vendor/update/";
								// A URL ending in ".apk" is downloaded and then opened; any other
								// URL is handed to an ACTION_VIEW intent.
								if (updateinfo.url.endsWith(".apk")) {
									new Downloader().getFile(mContext, path, updateinfo.url);
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateinfo.url));
									startActivity(intent);
								}
							}
						});
						// A null listener makes the "later" button just close the dialog.
						dialog.setNegativeButton("以后再说", null);
						dialog.show();
					}
				}
				break;
			/** 更新版本信息错误 **/
			case UI_REFRESH_UPDATEINFO_EXCEPTION:
				break;

			default:
				break;
			}
		}
	};

	// 再按一次返回键
	private long exitTime = 0L;
	/**
	 * The toast is built once and reused on later presses.
	 */
	Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_content_toolbar);
		mContext = this;

		init();

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		boolean isPushedTiming = false;
		{
			View contentLayout = getLayoutInflater().inflate(R.layout.tab_app_galnovex, null);
			Intent intent = new Intent(this, GalnovexMain.class);
			intent.putExtra("ispushed",isPushedTiming);
			mTabHost.addTab(mTabHost.newTabSpec("今日用友").setIndicator(contentLayout).setContent(intent));
		}
		{
			View contentLayout = getLayoutInflater().inflate(R.layout.tab_app_solutions, null);
			Intent intent = new Intent(this, SolutionsListHome.class);
			intent.putExtra("ispushed",isPushedTiming);
			mTabHost.addTab(mTabHost.newTabSpec("解决方案").setIndicator(contentLayout).setContent(intent));
		}
		{
			View contentLayout = getLayoutInflater().inflate(R.layout.tab_app_application, null);
			Intent intent = new Intent(this, ApplicationList.class);
			intent.putExtra("ispushed",isPushedTiming);
			mTabHost.addTab(mTabHost.newTabSpec("应用中心").setIndicator(contentLayout).setContent(intent));
		}
		{
			View contentLayout = getLayoutInflater().inflate(R.layout.tab_app_contact, null);
			Intent intent = new Intent(this, ContactList.class);
			intent.putExtra("ispushed",isPushedTiming);
			mTabHost.addTab(mTabHost.newTabSpec("联系我们").setIndicator(contentLayout).setContent(intent));
		}
		getUpdateInfo();
		checkService();
	}

	private void init() {
		// A stored server value that is missing or empty is replaced by the resource default; a
		// non-empty value is left alone.
		String server = AppIO.read(mContext, "setting", "server");
		if (server == null || server.length() <= 0) {
			AppIO.write(mContext, "setting", "server", getResources().getString(R.string.default_server));
		}
		// The second key, "server1", is seeded the same way from its own resource default.
		server = AppIO.read(mContext, "setting", "server1");
		if (server == null || server.length() <= 0) {
			AppIO.write(mContext, "setting", "server1", getResources().getString(R.string.default_server1));
		}
	}

	/** 捕获返回键 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Example: exitTime 0, press at t=10000 gives 10000 > 2000, so the toast shows and
			// exitTime becomes 10000. A press at 11500 (gap 1500) exits; a press at 12500 (gap
			// 2500) shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				exitTime = System.currentTimeMillis();
				if(toast == null){
					toast = Toast.makeText(mContext, "再按一次返回键退出程序！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			} else {
				if (null != toast)
					toast.cancel();
				exitTime = 0;
				this.finish();
				// System.exit ends the whole process after finish, not only this activity.
				System.exit(0);
			}
		} else {
			// 其他按键交给默认处理
			result = super.dispatchKeyEvent(event);
		}
		// For back-key down events, super.dispatchKeyEvent is never called, so the default back
		// behaviour never runs.
		return result;
	}
	
	
	/**
	 * 检查版本更新
	 */
	private void getUpdateInfo() {
		String host = UtilData.getHostServer(mContext)+"/UFService/versionupdate";
		// The thread runs off the UI thread and posts its result to mHandler with code 601.
		UpdateInfoThread thread = new UpdateInfoThread(mHandler, UI_REFRESH_UPDATEINFO_SUC, host);
		new Thread(thread).start();
	}

	
	
	private void checkService(){
			SharedPreferences sp = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			// Push is on by default when the preference has never been saved.
			boolean bOpenPush = sp.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
		
			ActivityManager mActivityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
			// Only the first 80 running services are checked, so a service past that limit counts
			// as not started.
			List<RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(80);
			boolean bStarted = false;
			String musicClassName = SpiritNotificationService.class.getName();
			String serverip_msg = this.getResources().getString(R.string.serverip_msg);
			String serverport_msg = this.getResources().getString(R.string.serverport_msg);
			String serverip_mang = this.getResources().getString(R.string.serverip_mang);
			String serverport_mang = this.getResources().getString(R.string.serverport_mang);
			String appid = this.getResources().getString(R.string.appid);
			
			//初始化
			Intent intent = new Intent(mContext, SpiritNotificationService.class);
		    ServiceManager serviceManager = new ServiceManager(mContext, intent);
		    // The manager is initialised with the message and management server addresses before
		    // it is started or stopped; the last three arguments are empty.
		    serviceManager.init(serverip_msg,serverport_msg,serverip_mang,serverport_mang,"","","");
		    bStarted = MusicServiceIsStart(mServiceList, musicClassName);
		    if(bOpenPush){		// 设置支持长连接
		    	if(!bStarted) //如果长连接未启动
		    		serviceManager.startService();
		    	//取消上一次的注册任务，重新注册
				if(task != null && !task.isCancelled()) {
					task.cancel(true);
					task = null;
			   }
		    	task = new RegisterTokenTask(1);
				task.execute();
		    }else{
		    	serviceManager.stopService();
		    }
	}
	
	private boolean MusicServiceIsStart(List<RunningServiceInfo> mServiceList,
    		String className) {
    	boolean isStart = false;
    	for (int i = 0; i < mServiceList.size(); i++) {  
    		// Compares class names and stops at the first match; an empty list gives false.
    		if (className.equals(mServiceList.get(i).service.getClassName()) == true) {  
    			isStart = true;  
    			break;  
    		}
    	}
    	return isStart;  
    }
	
	RegisterTokenTask task;
	/**
	 * 设备注册，发送Token到服务器
	 *
	 */
	class RegisterTokenTask extends AsyncTask<String, Void, RespEntity> {
	
		int sign = 0;
		public RegisterTokenTask(int intSign) {
			sign = intSign;
		}

		@Override
		protected RespEntity doInBackground(String... param) {
			String serverhost = "http://"+AppMain.this.getResources().getString(R.string.serverip_mang) +":"+AppMain.this.getResources().getString(R.string.serverport_mang)+AppMain.this.getResources().getString(R.string.servername);
			String biztype = "regtoken";
			String appid = AppMain.this.getResources().getString(R.string.appid);
			String companyId = AppMain.this.getResources().getString(R.string.companyid);
			String companyPwd = AppMain.this.getResources().getString(R.string.companypwd);
			String macaddress = C.getMacaddress(AppMain.this.getApplicationContext());
			String token = PushManger.getToken();

			// 最多等待10秒获取Token
			long bTime = System.currentTimeMillis();
			// Polls getToken with no sleep for up to 10 seconds. After the limit, a null or empty
			// token is sent as it is.
			while ((token == null || token.length() == 0 )&& (System.currentTimeMillis()-bTime)<10000 )
			{
				token = PushManger.getToken();
			}

			// 发送
			String jsonObject = C.getJsonString(biztype, appid, companyId, companyPwd, macaddress, token, "", "");

			RespEntity respEntity = null;
			// Any failure in the request or the parsing leaves respEntity null, which
			// onPostExecute logs as a network error.
			try {
				HttpService httpservice = new HttpService();
				respEntity = JsonUtil.ParserTokenJSON(httpservice.execute(serverhost, jsonObject));

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return respEntity;
		}

		@Override
		protected void onPostExecute(RespEntity result) {
			super.onPostExecute(result);
			// Runs on the UI thread once doInBackground has returned.
			if (result == null) {
				Log.d("RegisterTokenTask", "RegisterTokenTask net error!");
			} else {
				if("00000".equals(result.flag)){

				}

				if("00000".equals(result.flag)){

				}

				Log.i("-msg-", result.flag);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
