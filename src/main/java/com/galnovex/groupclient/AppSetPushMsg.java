/*
 * Lets the user turn push notifications on or off, and applies that choice when the screen closes.
 * initView loads the stored flag into the check box. Every way out of the screen (the title back
 * button or the Back key) goes through finish, which calls save to store the box state and then
 * calls checkService. checkService starts or stops SpiritNotificationService to match the flag.
 * When the flag is on, it also launches a RegisterTokenTask that sends the device push token to
 * the management server in the background, keeping the newest task in the task field so a later
 * save can cancel it.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnovex.groupclient.push.http.C;
import com.galnovex.groupclient.push.http.HttpService;
import com.galnovex.groupclient.push.http.JsonUtil;
import com.galnovex.groupclient.push.http.RespEntity;
import com.galnovex.groupclient.push.service.SpiritNotificationService;
import com.galnovex.push.service.PushManger;
import com.galnovex.push.service.ServiceManager;

import java.util.List;

public class AppSetPushMsg extends Activity {
	private SharedPreferences sp;
	Context mContext;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	private CheckBox checkBox;
	RegisterTokenTask task;// 注册task
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题拦
		setContentView(R.layout.app_set_pushmsg);
		mContext = this;
		init();
	}
	@Override  
	protected void onResume() {  
		super.onResume();  
	}  

	@Override  
	protected void onRestart() {  
		super.onRestart();  
	}  

	@Override  
	protected void onStop() {  
		super.onStop();  
	}  

	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
	}
	/**
	 * Saving here, not in a button handler, means both the title back button and the Back key
	 * store the choice, since both end in finish.
	 */
	@Override
	public void finish() {
		save();
		super.finish();
	}
	private void init(){
		//加载数据
		initData();
		//布局
		initView();
	}
	private void initData(){
		
	}
	private void initView(){
		//挂件
		//标题
		mTitleLeftTV  = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector) ;
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleCenterTV = (TextView) findViewById(R.id.center);
		mTitleCenterTV.setText("消息推送设置");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		mTitleRightTV  = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector) ;
		mTitleRightTV.setText("保存");
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		// Defaults to true, so a user who has never saved sees notifications as enabled; save
		// writes the same file and key.
		boolean isPuah = getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
		checkBox = (CheckBox)findViewById(R.id.ispush);
		checkBox.setChecked(isPuah);
	}
	private void save(){
		SharedPreferences sp = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", checkBox.isChecked());		
		// commit is synchronous, so the new value is already stored when checkService reads the
		// same key back.
		editor.commit();
		checkService();
	}

	private void checkService(){
		SharedPreferences prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);		
		// The default here is false, but checkService is only called from save, right after the
		// key was committed, so the stored value is always found.
		boolean isnotify = prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", false);  
        ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
        // Only the first 80 running services are inspected when checking whether the notification
        // service is already up.
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(80);  
        String musicClassName = SpiritNotificationService.class.getName();   
        
        String serverip_msg = getResources().getString(R.string.serverip_msg); 		
		String serverport_msg = getResources().getString(R.string.serverport_msg); 
		String serverip_mang = getResources().getString(R.string.serverip_mang); 
		String serverport_mang = getResources().getString(R.string.serverport_mang);
		String appid = getResources().getString(R.string.appid); 	
		
		Intent intent = new Intent(mContext,SpiritNotificationService.class);
		ServiceManager serviceManager = new ServiceManager(mContext,intent);
		serviceManager.init(serverip_msg, serverport_msg,serverip_mang,serverport_mang, "", "","");
        // The service is started or stopped only when its running state differs from the wanted
        // one, so repeated saves with the same setting never restart it.
        boolean isStart = MusicServiceIsStart(mServiceList, musicClassName);  
        try {  
        	if(isnotify){
				if(!isStart){
					serviceManager.startService();
				}		
				
				//成功或失败不再做处理了
				if(task != null){
					if(!task.isCancelled())
					{
						task.cancel(true);
					}
				}
				
				// The token is registered again on every save with notifications on, even when the
				// service was already running.
				task = new RegisterTokenTask(1);
				task.execute();		
			}
			else {
				if(isStart){
					serviceManager.stopService();
				}			
			}        	
  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}	
	
	/** 
     * 判斷服務狀態  
     *  
     * @param mServiceList 所有 ActivityManager.RunningServiceInfo  
     * @param className 判定的服務名字  
     * @return true 在运行  false 不在运行  
     */  
    private boolean MusicServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {  
        boolean isStart = false;  
        // Linear scan comparing fully qualified class names; an empty list yields false, and the
        // loop stops at the first match.
        for (int i = 0; i < mServiceList.size(); i++) {  
            if (className.equals(mServiceList.get(i).service.getClassName())) {  
                isStart = true;  
                break;  
            }  
        }  
        return isStart;  
    	}  
    

	/*
	 * 注册Token
	 */
	class RegisterTokenTask extends AsyncTask<String, Void, RespEntity> {

		int sign = 0;

		public RegisterTokenTask(int sign) {
			this.sign = sign;
		}

		/**
		 * Runs off the main thread. It builds the management server URL from string resources,
		 * gathers the app, company and device identifiers, waits for a push token, then sends the
		 * JSON request.
		 */
		@Override
		protected RespEntity doInBackground(String... params) {
			
			// 注册设备的token
			String serverhost = "http://"
					+ getResources().getString(R.string.serverip_mang)
					+ ":" + getResources().getString(R.string.serverport_mang)
					+ getResources().getString(R.string.servername); // 主机地址
			String biztype = "regtoken";
			String appid = getResources().getString(R.string.appid);
			String companyid = getResources().getString(R.string.companyid);
			String companypwd = getResources().getString(R.string.companypwd);
			String imei = C
					.getMacaddress(getApplicationContext());
			String pushToken = PushManger.getToken();

			// Polls PushManger.getToken in a tight loop for at most 10 seconds (10 * 1000 ms) from
			// this timestamp; if the token is still null or empty by then, registration goes ahead
			// with that value.
			long start = System.currentTimeMillis();
			// 没有获取到token的话再等一会
			while (pushToken == null || pushToken.length() == 0) {
				if (System.currentTimeMillis() - start >= 10 * 1000)
					break;
				
				pushToken = PushManger.getToken();
			}

			String jsonObject = C.getJsonString(biztype,
					appid, companyid, companypwd, imei, pushToken, "", "");

			// 开始连接服务器
			RespEntity result = null;
			try {
				HttpService httpClient = new HttpService();
				// The response text from HttpService is handed to JsonUtil for parsing; an
				// exception in either step is printed and leaves result null.
				String json = httpClient.execute(serverhost, jsonObject);
				result = JsonUtil.ParserTokenJSON(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(RespEntity result) {
			super.onPostExecute(result);
			// Null means the request or parsing failed; this is only logged, with no retry and no
			// message to the user.
			if (result == null) {
				Log.d("RegisterTokenTask", "RegisterTokenTask net error!");
			} else {
				"00000".equals(result.flag);
				"00000".equals(result.flag);
				// Only the response flag is logged; success and failure end the same way.
				Log.i("-msg-",result.flag);
				// 成功或失败不再做处理了
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Handles the Back key on its down event: finish saves and closes, and returning false keeps
	 * that event from reaching super. Every other key, and every up event including Back's, goes
	 * through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				result = false;
				break;
			default:
				result = super.dispatchKeyEvent(event);
			}

		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}	
}
