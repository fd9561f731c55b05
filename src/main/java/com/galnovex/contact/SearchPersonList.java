/*
 * Shows the results of a person search. The keyword and credentials arrive as intent extras, and
 * on creation a worker sends them to the findman list endpoint and fills the list with the parsed
 * people. A progress dialog appears when the worker starts, and mHandler dismisses it when the
 * worker's message arrives. The worker swaps the list contents through a Runnable posted to the
 * same handler, which then redraws the list and toasts the outcome. Without a network, the screen
 * opens the network settings instead of searching.
 */
package com.galnovex.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.contact.common.UtilData;
import com.galnovex.contact.database.DBOperator;
import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.contact.model.GalnovexPerson;
import com.galnovex.contact.server.UtilInterface;
import com.galnovex.contact.widget.GalnovexPersonListAdapter;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonList extends Activity {
	
	// ActionBar
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	TextView mListTitleTV;
	
	// ListView
	ListView mListView;
	GalnovexPersonListAdapter mListAdapter;
	
	// ip
	String mHost;
	String mType;
	List<GalnovexPerson> mListData;
	Context mContext;
	DBOperator mDBOperator;
	
	// screenSize
	int screenWidth;
	int screenHeight;
	
	/**
	 * Success code 4101. The worker negates it on a null or empty result, which sends the handler
	 * to its default branch.
	 */
	public final int UI_REFRESH_YONYOULIST_SUC = 4101;
	public final int UI_REFRESH_YONYOULIST_EXCEPTION = -4101;
	
	String username,password,key;
	
	ProgressDialog progressDialog;

	/****************************** 事件响应 START ***********************************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI内容
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int progress = msg.getData().getInt("progress");
			// Every worker message dismisses the dialog. getListDataFromNet creates that dialog
			// when it first starts a worker, so this handler expects a worker to have been started
			// already.
			progressDialog.dismiss();
			switch (msg.what) {
			case UI_REFRESH_YONYOULIST_SUC:
				refreshList();
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			default:
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_searchperson);

		mContext = this;
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		try {
			// Extras missing from the intent leave these fields null. Those nulls are passed on to
			// the worker unchanged.
			username = getIntent().getStringExtra("username");
			password = getIntent().getStringExtra("password");
			key = getIntent().getStringExtra("key");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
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
		// Closes the DBOperator created in initData, which the worker was also given.
		if (mDBOperator != null) {
			mDBOperator.close();
		}
		super.onDestroy();
	}

	 @Override
     public boolean dispatchKeyEvent (KeyEvent event) {
          // 屏蔽返回键按下事件
          if(event.getAction() == KeyEvent.ACTION_DOWN){
               // A back-key down event returns false without reaching super.dispatchKeyEvent, so
               // the activity's default back handling never sees it. The left title button, which
               // calls finish(), closes the screen instead.
               switch(event.getKeyCode()){
               case KeyEvent.KEYCODE_BACK:
                    return false;
               }
          }

          return super.dispatchKeyEvent(event);
     }
	
	/**
	 * 初始化数据，UI组件
	 */
	private void init() {
		// The order matters. initView finds mListView before refreshUI builds the adapter on it,
		// and that adapter exists, wrapping the empty list, before the worker's Runnable calls
		// notifyDataSetChanged on it.
		initData();
		initView();
		refreshUI();
		getListData();
	}

	@SuppressWarnings("unused")
	public void initData() {
		// Unlike SearchPerson, this screen targets the findman endpoint on the same host server.
		mHost = UtilData.getHostServer(mContext)
				+ "/UFService/findman/list";
		if (mDBOperator == null) {
			mDBOperator = new DBOperator(mContext);
		}
		if (mListData == null) {
			mListData = new ArrayList<GalnovexPerson>();
		}
	}
	
	public void refresh() {
		// Empties the shared list first; the worker refills it only when its parse returns people.
		mListData.clear();
		initData();
		getListData();
	}

	@SuppressWarnings("deprecation")
	/**
	 * 初始化UI
	 */
	private void initView() {
		//标题栏
		mTitleLeftTV = (TextView) this.findViewById(R.id.left);
		mTitleLeftTV
				.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleCenterTV = (TextView) this.findViewById(R.id.center);
		mTitleCenterTV.setText("搜索结果");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTitleRightTV = (TextView) this.findViewById(R.id.right);
		mTitleRightTV
				.setBackgroundResource(R.drawable.title_btn_text_selector);
		mTitleRightTV.setText("集团找人");
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// ListView
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes the adapter that wraps mListData; the adapter's
				// open() acts on that row.
				mListAdapter.open(position);
			}
		});
	}
	
	private void openSearchPerson() {
		Intent intent = new Intent(mContext, SearchPersonList.class);
		startActivity(intent);
	}
	
	private void openContactDetail(GalnovexContact yc) {
		Intent intent = new Intent(mContext, ContactDetail.class);
		Bundle mBundle = new Bundle();    
		// The contact travels as a Parcelable under the "contact" key of the bundle.
		mBundle.putParcelable("contact", yc);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
		
	private void refreshUI() {
		refreshGallery();
		refreshList();
	}
	
	private void refreshGallery() {
	}
	
	private void refreshList() {
		if (mListAdapter == null) {
			mListAdapter = new GalnovexPersonListAdapter(
					mContext, mListData, R.layout.list_searchperson_item);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取数据，进行刷新
	 * 如果网络连接可用，则进行网络获取。否则，打开网络设置。
	 */
	private void getListData() {
		// Without a network no search runs. The settings screen opens and the list keeps whatever
		// it held.
		if (AppNet.isAvailable(mContext)) {
			getListDataFromNet();
		} else {
			AppNet.openNetSet(mContext);
		}
	}
	
	/**
	 * 从网络搜索人员数据，进行刷新
	 */
	private void getListDataFromNet() {
		if (mListData == null) {
			mListData = new ArrayList<GalnovexPerson>();
		}
		// A worker starts only when none exists or the current one's getState() returns 0 or -1.
		// Otherwise the call does nothing and shows no dialog.
		if (mYouyouListNetThread == null || mYouyouListNetThread.getState() == 0 || mYouyouListNetThread.getState() == -1) {
			mYouyouListNetThread = new YouyouListNetThread(mHandler, UI_REFRESH_YONYOULIST_SUC, mHost, mDBOperator, key, username, password);
			new Thread(mYouyouListNetThread).start();
			// Only the first worker start creates the dialog. Later starts find it non-null and
			// create none.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mContext, "", "获取数据中....");
			}
		}
	}
	
	ContactList.YouyouListLocalThread mYouyouListLocalThread;
	
	YouyouListNetThread mYouyouListNetThread;
	class YouyouListNetThread extends AppThread {
		DBOperator DBOperator;
		Handler handler;
		int what;
		String host;
		String key,username,password;
		String repJson;
		List<GalnovexPerson> result;
		public YouyouListNetThread(Handler handler, int what, String host, DBOperator DBOperator, String key, String username, String password) {
			this.handler = handler;
			this.what= what;
			this.host = host;
			this.DBOperator = DBOperator;
			this.key = key;
			this.repJson = null;
			this.result = null;
			this.username = username;
			this.password = password;
		}
		
		/**
		 * Sends host, key and the stored credentials through UtilInterface, keeping the raw
		 * response for the parse in appDataBuilder.
		 */
		public void appDataGetter() {
			// 网络请求
			repJson = UtilInterface.galnovexPersonList(host, key, username, password);
		}
		/**
		 * Results replace the list only when non-empty, so an empty response leaves earlier
		 * results on screen. The list is replaced on the UI thread, where the adapter is told at
		 * once.
		 */
		public void appDataBuilder() {
			// 组装数据
			result = UtilInterface.galnovexPersonListParse(repJson);
			
			if (result != null && result.size() > 0) {
				// Posting runs the replacement on the handler's thread, the UI thread, where the
				// adapter may be notified. The Runnable reads result when it runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mListData.clear();
						mListData.addAll(result);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		public void appDoBackground() {
			// 耗时操作
		}
		public void sendMsg() {
			// 设置提示信息
			String msgstr = "";
			// The outcome rules match the contact worker in SearchPerson. Null gives the
			// network-failure text and empty gives the no-data text, both sent with -4101. Only a
			// non-empty result keeps 4101, which makes the handler call refreshList again.
			if (result == null) {
				// 网络错误
				msgstr = "获取最新联系人信息失败，请检查网络后重新尝试！";
				what = -what;
			} else {
				if (result.size() <= 0) {
					// 无数据
					msgstr = "无最新数据！";
					what = -what;
				} else {
					// 加载成功
					msgstr = "加载成功！";
				}
			}
			// 主线程刷新UI
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
	}

}
