/*
 * Runs the person-search entry screen. The user types a keyword and taps search. If the private
 * "user" preferences hold a username and password, the keyword and those credentials go to
 * SearchPersonList; otherwise only the keyword goes to AppLogin. Speech recognition can fill the
 * keyword field through a dialog that lists the recognized phrases. The activity also holds a
 * contact-list loader: refresh() empties mListData and starts either a network worker, which
 * rewrites the local database and reloads from it, or a local worker that reads the database. Both
 * workers report back through mHandler, which redraws the list and shows any message text as a
 * toast.
 */
package com.galnovex.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.contact.common.UtilData;
import com.galnovex.contact.database.DBOperator;
import com.galnovex.contact.model.GalnovexContact;
import com.galnovex.contact.server.UtilInterface;
import com.galnovex.contact.widget.ViewLetterBar;
import com.galnovex.contact.widget.GalnovexContactListAdapter;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

import java.util.ArrayList;
import java.util.List;

public class SearchPerson extends Activity {
	
	// ActionBar
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	TextView mListTitleTV;
	
	// ListView
	ListView mListView;
	GalnovexContactListAdapter mListAdapter;
	
	ViewLetterBar mViewLetterBar;
	
	// ip
	String mHost;
	String mType;
	List<GalnovexContact> mListData;
	Context mContext;
	DBOperator mDBOperator;
	
	// screenSize
	int screenWidth;
	int screenHeight;
	
	/**
	 * Workers send this code on success. On failure they negate it, turning 4101 into -4101, the
	 * value of UI_REFRESH_YONYOULIST_EXCEPTION, so the handler's default branch only shows the
	 * toast.
	 */
	public final int UI_REFRESH_YONYOULIST_SUC = 4101;
	public final int UI_REFRESH_YONYOULIST_EXCEPTION = -4101;
	
	EditText keys;
	private EditText etxtAccount;
	private ListView lsvAccount;
	private PopupWindow popupWindow;
	Button voiceBtn;
	LinearLayout voiceBtnLL;

	/****************************** 事件响应 START ***********************************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI内容
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int progress = msg.getData().getInt("progress");
			// The handler is built in a field initializer of the activity, so it runs on the UI
			// thread where refreshList may touch the adapter. An empty msgstr, which the local
			// worker always sends, shows no toast.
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
		setContentView(R.layout.search_person);

		// mContext must be set before init(), because initData passes it to UtilData and to the
		// DBOperator constructor.
		mContext = this;
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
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

	/**
	 * Hides the soft keyboard through the window token of keys. keys is only assigned in initView,
	 * so this relies on onCreate having run init() first.
	 */
	@Override
	protected void onStop() {		
		//实例化输入法控制类
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//隐藏输入法
		imm.hideSoftInputFromWindow(keys.getWindowToken(),0);
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closes the DBOperator opened in initData. Both workers were given this same instance.
		if (mDBOperator != null) {
			mDBOperator.close();
		}
		super.onDestroy();
	}

	/****************************** 事件响应 END ***********************************/

	/**
	 * 初始化数据，UI组件
	 */
	private void init() {
		initData();
		initView();
	}

	@SuppressWarnings("unused")
	public void initData() {
		// Each step creates only what is still null. That lets refresh() call initData again while
		// keeping the same database handle and the same list object an adapter may already wrap.
		mHost = UtilData.getHostServer(mContext)
				+ "/UFService/addresslist/list";
		if (mDBOperator == null) {
			mDBOperator = new DBOperator(mContext);
		}
		if (mListData == null) {
			mListData = new ArrayList<GalnovexContact>();
		}
	}
	
	public void refresh() {
		// The list is emptied before the fetch starts. A load that yields no rows therefore leaves
		// it empty, because the workers refill it only when they obtain rows.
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
		mTitleCenterTV.setText("集团找人");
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
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		//语音输入
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, new String[]{"语音","yy 语音","语音啊","语音语","语音吗"});
		keys = (EditText)this.findViewById(R.id.usernameET);  
		keys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		this.findViewById(R.id.searchBtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						//实例化输入法控制类
						InputMethodManager imm = (InputMethodManager) SearchPerson.this.getSystemService(INPUT_METHOD_SERVICE);
						//隐藏输入法
						imm.hideSoftInputFromWindow(keys.getWindowToken(),0);
						
						// Credentials come from the private "user" preferences and default to
						// empty strings. Both must be non-empty for the search to skip the login
						// screen.
						SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
				        String username = sharedata.getString("username", "");
				        String password = sharedata.getString("password", "");
						// Trimming means a keyword made only of spaces is refused with the toast.
						String key = keys.getText().toString().trim();
						if (key == null || "".equals(key)) {
							AppShow.showToast(mContext, "查询关键字不能为空，请认真填写!", 3000);
						} else {
							// With stored credentials, the keyword, username and password go
							// straight to SearchPersonList as extras. Otherwise AppLogin receives
							// only the keyword, under "key".
							if (username.length() > 0 && password.length() > 0) {
								openPersonList(key,username,password);
							} else {
								openLogin(key);
							}
						}
					}
				});
		findViewById(R.id.voiceBtn).setVisibility(View.GONE);
	}
	
	/**
	 * 未登录时打开登录界面，并传入key值
	 *   
	 */
	private void openLogin(String key) {
		Intent intent = new Intent(this.mContext, AppLogin.class);
		intent.putExtra("key", key);
		startActivity(intent);	
	}

	/**
	 * 已登录时打开搜索结果列表
	 *   
	 */
	private void openPersonList(String key, String username, String password) {
		Intent intent = new Intent(this.mContext, SearchPersonList.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("key", key);
		startActivity(intent);
	}
	
	// 设置语音输入
    final int VOICE_RECOGNITION_REQUEST_CODE = 2020;
	
	/**
	 * Request code 2020 ties the recognizer's reply to onActivityResult. If no activity can handle
	 * the speech intent, startActivityForResult throws, and a toast asks for a recognition app
	 * instead.
	 */
	private void startVoiceRecognitionActivity() {  
		try {
			Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);  
			i.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			startActivityForResult(i, VOICE_RECOGNITION_REQUEST_CODE);  
		}
		catch (Exception ex) {
           AppShow.showToast(getApplicationContext(), "请安装合适的语音识别应用，以支持语音搜索操作！", 3000);
        }
    }
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Only a successful reply to request 2020 is handled here. Every result, handled or not,
		// is still passed to super afterwards.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {  
			//返回的数据集为一个可能的匹配列表
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);  
			System.out.println("---matches ="+matches);
			final String[] datas = new String[matches.size()];
			int len = matches.size();
			// Spaces are stripped from every candidate, so a match of "ab c" is offered as "abc".
			for(int i=0;i<len;i++){
				datas[i] = new String(matches.get(i).toString().replace(" ", ""));
				System.out.println(datas[i]);
			}
			
			// The dialog lists the cleaned candidates. Picking one writes it into keys and hides
			// the keyboard, but it does not start a search; the search button still has to be
			// tapped.
			new AlertDialog.Builder(mContext).setTitle("请选择匹配的词句").setItems(datas, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String str = datas[which].replace(" ", "");
					keys.setText(str);
					InputMethodManager inputManager = (InputMethodManager)SearchPerson.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(keys.getWindowToken(),0);
				}
			}).show();
		}
		super.onActivityResult(requestCode, resultCode, data);  
	}  
		
	private void refreshUI() {
		refreshGallery();
		refreshList();
	}
	
	private void refreshGallery() {
	}
	
	private void refreshList() {
		// The adapter is built once, around mListData itself. Later clear/addAll calls on that
		// same list appear after the notify calls, with no new adapter needed.
		if (mListAdapter == null) {
			mListAdapter = new GalnovexContactListAdapter(
					mContext, mListData, R.layout.list_contact_item);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取数据，进行刷新
	 * 如果网络连接可用，则进行网络获取。否则，使用本地数据进行刷新。无论网络或本地，取得的数据均进行刷新。
	 */
	private void getListData() {
		// With a network, the net worker downloads and also stores the result. Without one, the
		// local worker reads whatever the last download stored.
		if (AppNet.isAvailable(mContext)) {
			getListDataFromNet();
		} else {
			getListDataFromLocal();
		}
	}
	
	/**
	 * 从网络获取联系人数据，进行刷新
	 */
	private void getListDataFromNet() {
		if (mListData == null) {
			mListData = new ArrayList<GalnovexContact>();
		}
		// A new worker starts only when none exists or the current one's getState() returns 0 or
		// -1. For any other state nothing is started, so repeated refreshes do not stack workers.
		if (mYouyouListNetThread == null || mYouyouListNetThread.getState() == 0 || mYouyouListNetThread.getState() == -1) {
			mYouyouListNetThread = new YouyouListNetThread(mHandler, UI_REFRESH_YONYOULIST_SUC, mHost, mDBOperator);
			new Thread(mYouyouListNetThread).start();
		}
	}
	
	/**
	 * 从本地数据库获取联系人数据，进行刷新
	 */
	private void getListDataFromLocal() {
		if (mListData == null) {
			mListData = new ArrayList<GalnovexContact>();
		}
		if (mYouyouListLocalThread == null || mYouyouListLocalThread.getState() == 0 || mYouyouListLocalThread.getState() == -1) {
			mYouyouListLocalThread = new YouyouListLocalThread(mHandler, UI_REFRESH_YONYOULIST_SUC, mHost, mDBOperator);
			new Thread(mYouyouListLocalThread).start();
		}
	}
	
	YouyouListLocalThread mYouyouListLocalThread;
	/**
	 * Loads contacts from the local database only. result stays null when no DBOperator was
	 * supplied.
	 */
	class YouyouListLocalThread extends AppThread {
		DBOperator DBOperator;
		Handler handler;
		int what;
		String host;
		String repJson;
		List<GalnovexContact> result;
		public YouyouListLocalThread(Handler handler, int what, String host, DBOperator DBOperator) {
			this.handler = handler;
			this.what= what;
			this.host = host;
			this.DBOperator = DBOperator;
			this.repJson = null;
			this.result = null;
		}
		
		public void appDataGetter() {
			// 读取本地数据
			if (DBOperator != null) {
				result = DBOperator.getGalnovexContactLists();
			}
		}
		public void appDataBuilder() {
			// 组装数据
			if (result != null && result.size() > 0) {
				// mListData is replaced only when rows were read, so an empty table leaves the
				// earlier contents in place.
				mListData.clear();
				mListData.addAll(result);
			}
		}
		public void appDoBackground() {
			// 耗时操作
		}
		public void sendMsg() {
			String msgstr = "";
			// This worker never sets any text. A null or empty result turns 4101 into -4101, which
			// the handler treats as failure and shows no toast.
			if (result == null) {
				// 读取失败
				what = -what;
			} else {
				if (result.size() <= 0) {
					// 无数据
					what = -what;
				}
			}
			// 主线程刷新UI
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
	}
	YouyouListNetThread mYouyouListNetThread;
	/**
	 * Downloads the contact list from mHost. When the parse yields rows, it replaces the stored
	 * contacts with them, then reloads the list from the database.
	 */
	class YouyouListNetThread extends AppThread {
		DBOperator DBOperator;
		Handler handler;
		int what;
		String host;
		String repJson;
		List<GalnovexContact> result;
		public YouyouListNetThread(Handler handler, int what, String host, DBOperator DBOperator) {
			this.handler = handler;
			this.what= what;
			this.host = host;
			this.DBOperator = DBOperator;
			this.repJson = null;
			this.result = null;
		}
		
		public void appDataGetter() {
			// 网络请求
			repJson = UtilInterface.galnovexContactList(host);
		}
		public void appDataBuilder() {
			// 组装数据
			result = UtilInterface.galnovexContactListParse(repJson);
			
			if (result != null && result.size() > 0) {
				if (DBOperator != null) {
					try {
						// Old rows are deleted with a null argument. The insert sits in finally,
						// so it runs even when the delete throws.
						DBOperator.deleteGalnovexContact(null);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						DBOperator.insertGalnovexContactList(result);
					}
				}
				// After storing, result is cleared and then refilled from the database, so the UI
				// receives the stored table rather than the parsed list.
				result.clear();
			}
			if (DBOperator != null) {
				// Reloading also covers a null or empty download. For example, if the parse
				// returns null, nothing is written; if the table still holds 12 rows from an
				// earlier run, those 12 become result and sendMsg reports success.
				result = DBOperator.getGalnovexContactLists();
			}
			if (result != null && result.size() > 0) {
				mListData.clear();
				mListData.addAll(result);
			}
		}
		public void appDoBackground() {
			// 耗时操作
		}
		public void sendMsg() {
			// 设置提示信息
			String msgstr = "";
			// result is null when the parse gave null and there was no DBOperator to reload it, or
			// when the reload itself returned null. An empty reload sends -4101 with the no-data
			// text.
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
