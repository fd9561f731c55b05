/*
 * Builds the main four-tab screen and its title bar. onCreate adds the recommend, manage,
 * classroom and news tabs, each running its own list activity with "ispushed" set to false, then
 * wires the title buttons and calls activehot. The refresh button finds the current tab's running
 * activity by its tab tag and asks it to reload. activehot reports an activation hit to the server
 * on a background thread once per install, storing a "1" flag in the "setting" store after the
 * server answers "E000" so that later launches skip the request.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.server.UtilInterface;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppInfo;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

public class GalnovexMain extends TabActivity {

	private Context mContext;
	private TabHost mTabHost;
	
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_content_titlebar);
		
		// getParent() is used, so this activity must run embedded in a parent activity; started on
		// its own, getParent() returns null and this line throws.
		mContext = this.getParent().getApplicationContext();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The same false value goes to every tab, so none of the list activities is opened as a
		// pushed screen.
		boolean ispushed = false;
		
		//推荐栏目tab
		View recommendView = this.getLayoutInflater().inflate(R.layout.tab_galnovex_recommend, null);
		Intent recommendIntent = new Intent(this, GalnovexRecommendList.class);
		recommendIntent.putExtra("ispushed", ispushed);
		// The tab tag also serves as a lookup key: the refresh button passes getCurrentTabTag() to
		// getLocalActivityManager() to find this tab's running activity.
		TabHost.TabSpec recommendSpec = mTabHost.newTabSpec("推荐").setIndicator(recommendView).setContent(recommendIntent);
		mTabHost.addTab(recommendSpec);
		
		//管理栏目
		View manageView = this.getLayoutInflater().inflate(R.layout.tab_galnovex_manage, null);
		Intent manageIntent = new Intent(this, GalnovexManageList.class);
		manageIntent.putExtra("ispushed", ispushed);
		TabHost.TabSpec manageSpec = mTabHost.newTabSpec("管理").setIndicator(manageView).setContent(manageIntent);
		mTabHost.addTab(manageSpec);
				
		//课堂栏目
		View classroomView = this.getLayoutInflater().inflate(R.layout.tab_galnovex_classroom, null);
		Intent classroomIntent = new Intent(this, GalnovexClassroomList.class);
		classroomIntent.putExtra("ispushed", ispushed);
		TabHost.TabSpec classroomSpec = mTabHost.newTabSpec("课堂").setIndicator(classroomView).setContent(classroomIntent);
		mTabHost.addTab(classroomSpec);
				
		//动态栏目
		View newsView = this.getLayoutInflater().inflate(R.layout.tab_galnovex_news, null);
		Intent newsIntent = new Intent(this, GalnovexNewsList.class);
		newsIntent.putExtra("ispushed", ispushed);
		TabHost.TabSpec newsSpec = mTabHost.newTabSpec("动态").setIndicator(newsView).setContent(newsIntent);
		mTabHost.addTab(newsSpec);
		
		//初始化Title
		initView();

		activehot(mContext);	
	}
	
    /**
	 * 初始化View
	 */
	private void initView(){
		//Title-左边
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_set_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//set
				Intent intent = new Intent(mContext, AppSetting.class);
				GalnovexMain.this.startActivity(intent);
			}
		});
		//Title-中间
		mTitleCenterTV = (TextView) findViewById(R.id.center);       
		mTitleCenterTV.setBackgroundResource(R.drawable.title_bg_logo_2x);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		//Title-右边
		mTitleRightTV = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The current tab's activity is cast to GalnovexList, so every tab content class
				// must extend it or the refresh button throws ClassCastException.
				Activity current = getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag()); 
				// Only the current tab reloads, and only when the network is available; otherwise
				// a two-second toast is shown and nothing is refreshed.
				if (AppNet.isAvailable(mContext)) {
					//refresh
					((GalnovexList)current).refresh();
				} else {	
					AppShow.showToast(mContext, "当前网络连接不可用，请检查网络！", 2000);
				}
			}
		});
		// When there is no network at startup, the system network settings are opened from the
		// parent activity.
		if(!AppNet.isAvailable(mContext)){
		    AppNet.openNetSet(this.getParent());
		}
	}
	
	/**
	 * The request is skipped only when the stored flag is exactly "1", and the flag is written
	 * only by ActiveHotThread.sendMsg after a successful reply. Until that happens, every launch
	 * sends the hit again.
	 */
	public void activehot(Context c){
		//使用setting记录状态，记录格式示例: activehot:1
		String activehot = AppIO.read(c, "setting", "activehot");
		if(activehot==null || !"1".equals(activehot)){
			String host = UtilData.getHostServer(mContext) + "/UFService/active/hit";
			String sysid = "00002";
			String appname = "今日用友";
			String macaddress = AppInfo.getMacaddress(c);
			// The handler is passed as null and what as 0. This class's sendMsg writes the flag
			// directly and never uses either one.
			ActiveHotThread activeHot = new ActiveHotThread(c, null, 0, host, sysid, appname, macaddress);
			new Thread(activeHot).start();
		}
	}
	
	/**
	 * Each step fills a field that the next step reads: appDataGetter stores the raw reply in
	 * repJson, appDataBuilder parses it into result, and sendMsg checks result[0].
	 */
	class ActiveHotThread extends AppThread{
		
		Context context;
		Handler handler;
		int what;
		String host;
		String sysid;
		String appname;
		String macaddress;
		
		String repJson;		
		String[] result;
		
		public ActiveHotThread(Context context, Handler handler, int what, String host, 
				String sysid, String appname, String macaddress){
			super();
			this.context = context;
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.sysid = sysid;
			this.appname = appname;
			this.macaddress = macaddress;
			
			repJson = null;
			result = null;
		}
		
		@Override
		public void appDataGetter() {
			repJson = UtilInterface.activeHot(host, sysid, appname, macaddress);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.activeHotParse(repJson);
		}

		@Override
		public void sendMsg() {
			// A null, empty or non-"E000" result leaves the flag unset, so the hit is retried on
			// the next launch.
			if(result!=null && result.length > 0 && "E000".equals(result[0])){
				AppIO.write(context, "setting", "activehot", "1");
			}
		}

		@Override
		public void appDoBackground() {
		}
	}
	
}
