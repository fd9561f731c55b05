/*
 * Shows the settings menu as a list of seven fixed entries and runs the action for the tapped
 * entry: opening a sub-screen, checking for a newer app version, clearing cached data, or clearing
 * stored account data. initData turns mArrayData into one-key maps in the static mListData, and
 * the SimpleAdapter binds each map to the name view. The version check runs UpdateInfoThread on a
 * new thread and receives its outcome through mHandler on the main thread. There, a newer server
 * version prompts the user to download or open the update.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnovex.downloader.service.Downloader;
import com.galnovex.groupclient.common.UtilData;
import com.galnovex.groupclient.database.DBOperator;
import com.galnovex.groupclient.model.UpdateInfo;
import com.galnovex.groupclient.thread.UpdateInfoThread;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppInfo;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.share.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSetting extends Activity {
	Context mContext;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	ListView mListView;
	SimpleAdapter mAdapter;
    /**
     * The message code passed to UpdateInfoThread for success; any other code, including
     * UI_REFRESH_UPDATEINFO_EXCEPTION, falls into the handler's default branch, which shows the
     * message text.
     */
    public static final int UI_REFRESH_UPDATEINFO_SUC = 601;
    public static final int UI_REFRESH_UPDATEINFO_EXCEPTION = -601;	
	/**
	 * Static, so it outlives each activity; when it already exists, initData clears and refills
	 * the same list instead of creating a new one.
	 */
	public static List<Map<String, Object>> mListData;
	/**
	 * Order matters: the item click switch maps positions 0 to 6 onto these entries, so adding or
	 * reordering entries means changing the cases too.
	 */
	String[] mArrayData = {"关于我们", "检测新版本", "清除缓存", "取消微博帐号绑定", "取消用友域帐号绑定", "推送消息设置", "设置服务器地址"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题拦
		setContentView(R.layout.app_setting);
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

	private void init(){
		//加载数据
		initData();
		//布局
		initView();
		//刷新UI
		refreshUI();
	}

	private void initData(){
		if(mListData == null){
			mListData = new ArrayList<Map<String, Object>>();
		}else{
			mListData.clear();
		}
		int len = mArrayData.length;
		Map<String,Object> map = null;
		for(int i = 0; i < len; i++){
			map = new HashMap<String,Object>();
			map.put("name", mArrayData[i]);
			mListData.add(map);
		}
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
		mTitleCenterTV.setText("设置");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		mTitleRightTV  = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_send_selector) ;
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new SimpleAdapter(mContext, mListData, R.layout.list_item_setting, 
				new String[]{"name"}, 
				new int[]{R.id.name});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = null;
				// Cases that open a screen only set intent; actions done in place leave it null,
				// so nothing is started below.
				switch (position) {
				case 0: //关于我们
					intent = new Intent(mContext,AppAbout.class);
					break;
				case 1: //检测新版本
					getUpdateInfo();
					break;
				case 2: //清除缓存
					clearCache(mContext);
					AppShow.showToast(mContext, "成功清除本地缓存!", 2000);
					break;
				case 3: //取消微博帐号绑定
					clearAccountCache(mContext);
					AppShow.showToast(mContext, "成功取消微博帐号绑定!", 2000);
					break;
				case 4: //取消用友域帐号绑定					
					SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
					String userName = sp.getString("username", "");
					// The unbind only happens when a non-empty username is stored in the "user"
					// preferences; otherwise the toast says there is nothing to unbind.
					if(userName.length() > 0){
						clearGalnovexAccountCache(mContext);
						AppShow.showToast(mContext, "成功取消用友域帐号绑定!", 2000);
					}else{
						AppShow.showToast(mContext, "当前未绑定，不需要取消!", 2000);
					}
					break;
				case 5: //推送消息设置
					intent = new Intent(mContext,AppSetPushMsg.class);
					break;					
				case 6: //设置服务器地址
					intent = new Intent(mContext,AppSetServerIP.class);
					break;
				default:
					break;
				}
				if(intent != null){
					startActivity(intent);
				}
			}
		});	
	}
    
    private void refreshUI(){
    	
    }
    
    /**
     * 清除本地数据缓存(本地资讯和逍遥)
     */
    public void clearCache(Context c){
		// Sets the isFirst flag back to true, then empties the tables of four separate DBOperator
		// classes, closing each right after use, and finally removes files under
		// galnovex/galnovex/ on external storage.
		SharedPreferences sharedata = getSharedPreferences("isFirst",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata .edit();
		editor.putBoolean("isFirst", true);
		editor.commit(); 
    	//1.清除本地数据资讯生成的数据库
    	DBOperator db1 = new DBOperator(mContext);
    	db1.deleteGalnovexArticle(null);
    	db1.close();
    	//2.清除逍遥生成的数据库
    	com.galnovex.solution.database.DBOperator db2 = new com.galnovex.solution.database.DBOperator(mContext);
    	db2.deleteGalnovexSolution(null);
    	db2.deleteGalnovexSolutionType(null);
    	db2.close();
    	//3.清除应用生成的数据库
    	com.galnovex.application.database.DBOperator db3 = new com.galnovex.application.database.DBOperator(mContext);    
    	db3.deleteGalnovexApplication(null);
    	db3.close();
    	//4.清除通讯录生成的数据库
    	com.galnovex.contact.database.DBOperator db4 = new com.galnovex.contact.database.DBOperator(mContext); 
    	db4.deleteGalnovexContact(null);
    	db4.close();
    	//5.清除生成的文件缓存
		String sdcard_dir = null;
		// Files are removed only when external storage is mounted; otherwise only the preference
		// and database steps above take effect.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			sdcard_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			AppIO.delAllFile(sdcard_dir+"/galnovex/galnovex/");
		}      	
    }
    /**
     * 清除微博帐号
     * @param c
     */
    public void clearAccountCache(Context c){
    	//1.清除本地的新浪微博
    	AccessTokenKeeper.clearForSinaWeibo(c);
    	//2.清除本地的腾讯微博
    	AccessTokenKeeper.clearForTencentWeibo(c);    	
    }
    
    /**
     * 清除用友域帐号
     * @param c
     */
    public void clearGalnovexAccountCache(Context c){
		// Blanks the stored username and password and clears isRemember; the empty username is
		// what the unbind menu entry checks afterwards.
		SharedPreferences sharedata = getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sharedata.edit();
		et.putString("username","");
		et.putString("password","");
		et.putBoolean("isRemember", false);
		et.commit();
    }    
    
	/**
	 * 从服务器上获取软件升级信息
	 */
	private void getUpdateInfo(){
		// The version update path is appended to the host from UtilData; the thread reports back
		// through mHandler, using UI_REFRESH_UPDATEINFO_SUC as its success code.
		String host = UtilData.getHostServer(mContext)+"/UFService/versionupdate";	
		UpdateInfoThread thread = new UpdateInfoThread(mHandler, UI_REFRESH_UPDATEINFO_SUC,host);
		(new Thread(thread)).start();
	}	
    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and can show dialogs and toasts.
     */
    private Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {  
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			String sort = msg.getData().getString("sort");
			final UpdateInfo updateinfo=msg.getData().getParcelable("updateinfo");

            switch (msg.what) {
            case UI_REFRESH_UPDATEINFO_SUC:
            	// A success message without an updateinfo parcelable shows nothing at all.
            	if(updateinfo != null){
        			//判定是否需要升级
        			String version = AppInfo.getVersion(mContext);
        			// The update is offered only when compareVersion of the installed version
        			// against the server's version is negative; otherwise the user is told the app
        			// is current.
        			if(AppInfo.compareVersion(version, updateinfo.version)<0){
                		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        				dialog.setTitle("发现新版本: V"+updateinfo.version);
        				dialog.setMessage(updateinfo.content);//更新日志内容
        				dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
            					String path = "galnovex/galnovex/update/";
                    			// A URL ending in .apk is downloaded by Downloader into
                    			// galnovex/galnovex/update/; any other URL is handed to
                    			// ACTION_VIEW to be opened by another app.
                    			if (updateinfo.url.endsWith(".apk")){
                    				Downloader downloader = new Downloader();
                    				downloader.getFile(mContext, path,updateinfo.url);
                    			}
                    			else{
                    				Intent itViewURL = new Intent(Intent.ACTION_VIEW, Uri.parse(updateinfo.url));
                    				startActivity(itViewURL);
    							}
        					}
        				});
        				// The negative button has no listener, so it only dismisses the dialog.
        				dialog.setNegativeButton("以后再说", null);
        				dialog.show(); 
        			}else{
        				AppShow.showToast(mContext, "已为最新版本，不需要更新！", 2000);
        			}
            	}
              break;                
            default:
            	// Shows msgstr from the message bundle for every code other than success.
            	AppShow.showToast(mContext, msgstr, 3000);
                break;
            }
        }        
    };
}
