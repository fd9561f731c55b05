/*
 * Shows the group contact list with a first-letter index bar, loading rows first from the local
 * database and then from the server when a network is available. init builds the views, binds an
 * adapter to mListData and starts the loader runnables. Each loader posts a runnable to the UI
 * thread that refills mListData in place, rebuilds the letter index and notifies the adapter. Its
 * sendMsg then sends a message whose what is positive on success and negated otherwise, and
 * mHandler refreshes the list and shows any non-empty text as a toast. Title buttons and row taps
 * open the search, location and detail screens.
 */
package com.galnovex.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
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
import java.util.HashMap;
import java.util.List;

public class ContactList extends Activity{
	String mHost;
	Context mContext;
	
	YouyouListLocalThread mYouyouListLocalThread;
	YouyouListNetThread mYouyouListNetThread;
	DBOperator mDBOperator;

	TextView mTitleLeftTV, mTitleCenterTV, mTitleRightTV;
	ListView mListView;
	ViewLetterBar mViewLetterBar;
	TextView mListTitleTV;
	GalnovexContactListAdapter mListAdapter;
	/**
	 * The adapter is built over this same list object, so loaders must change it in place with
	 * clear and addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	List<GalnovexContact> mListData;

	String mType;
	
	int screenWidth;// 屏幕宽度
	int screenHeight;// 屏幕高度

	// 以下常量为业务来处理类的返回值和action
	public final int UI_REFRESH_YONYOULIST_SUC = 4101;
	/**
	 * Equals -4101, the value a loader's what takes after negation in sendMsg; mHandler's switch
	 * has no case for it, so it only shows a toast.
	 */
	public final int UI_REFRESH_YONYOULIST_EXCEPTION = -UI_REFRESH_YONYOULIST_SUC;
	
	final String[] LETTERS = {"热门城市", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和Listview中该字母首次出现的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // 使用自定义标题栏，关闭系统标题栏的显示
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_contact);
		
		mContext = this;		

		//  获取屏幕长宽
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		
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
		if (mDBOperator != null)
			mDBOperator.close();

		super.onDestroy();

	}

	private void init() {
		// initData runs first because initView reads mListData and refreshList binds the adapter
		// to it.
		initData();
		initView();

		// The adapter must exist before any loader starts, since their posted runnables call
		// mListAdapter.notifyDataSetChanged without a null check.
		refreshUI();

		// 先加载本地数据，再按网络状态加载最新数据
		getListDataFromLocal();
		// When offline this asks for a second local load, which getListDataFromLocal skips while
		// the first local loader's state is neither 0 nor -1.
		getListData();
	}

	// 业务数据相关
	public void initData() {
		// Endpoint is the configured host server followed by the contact list path; it is rebuilt
		// on each refresh, so a changed server setting is picked up.
		mHost = UtilData.getHostServer(mContext) + "/UFService/addresslist/list";
		
		// The DB helper and the list are created only once, so refresh reuses the same objects the
		// loaders and adapter already hold.
		if (mDBOperator == null)
			mDBOperator = new DBOperator(mContext);

		if (mListData == null) {
			mListData = new ArrayList<GalnovexContact>();
		}
	}

	// 清空并重新加载数据
	public void refresh() {
		// Cleared in place so the adapter keeps its reference; new rows arrive only when the
		// started loader posts its result.
		mListData.clear();
		initData();
		
		getListData();
	}

	private void initView() {	
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_text_selector);
		mTitleLeftTV.setText("当前位置");
		mTitleLeftTV.setVisibility(View.GONE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(0xFFFFFFFF);
		mTitleLeftTV.setTextSize(12);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openMyLocation();
			}	
		});
		
		mTitleCenterTV = (TextView)findViewById(R.id.center);	
		mTitleCenterTV.setText("联系我们");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(0xFFFFFFFF);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}	
		});
		
		mTitleRightTV = (TextView)findViewById(R.id.right);	
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector);
		mTitleRightTV.setText("集团找人");
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(0xFFFFFFFF);
		mTitleRightTV.setTextSize(12);
		mTitleRightTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openSearchPerson();
			}	
		});		
		
		mListView = (ListView) findViewById(R.id.listview);	
		
		mListTitleTV = (TextView) findViewById(R.id.listtitle);
		try{
			// Called from init, the list is still empty here, so on that first call the header
			// text is set only later by onScroll.
			if ((mListData != null) && (mListData.size() > 0)){
				mListTitleTV.setText(mListData.get(0).alpha);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter dataAdapter = parent.getAdapter();
				// The item is read from the adapter at the tapped position and passed to the
				// detail screen as a Parcelable under the key contact.
				GalnovexContact item = (GalnovexContact) dataAdapter.getItem(position);
				
				openContactDetail(item);
			}});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try{
					if ((mListData != null) && (mListData.size() > 0)){
						// Keeps the floating header showing the letter of the top visible row; an
						// index outside the list throws and is only printed.
						GalnovexContact item = mListData.get(firstVisibleItem);
						mListTitleTV.setText(item.alpha);
					}
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}});
	
		mViewLetterBar = (ViewLetterBar) findViewById(R.id.viewletterbar);
		// alphaIndexer is still null at this point; initAlpha later hands the built map over
		// through setAlphaIndexer.
		mViewLetterBar.setInitData(mContext, mListView, LETTERS, alphaIndexer);		
	}
	
	// 打开当前位置
	private void openMyLocation(){
		Intent intent = new Intent(mContext,MyLocation.class);
		startActivity(intent);
	}
	
	// 打开集团找人
	private void openSearchPerson(){
	    Intent intent = new Intent(mContext,SearchPerson.class);
	    startActivity(intent);
	}
	
	// 转到联系人详情
	private void openContactDetail(GalnovexContact item){
		Intent intent = new Intent(mContext,ContactDetail.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("contact", item);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 刷新画面
	private void refreshUI() {
		// 画廊控件
		refreshGallery();
		
		// 列表控件
		refreshList();
	}

	/*
	 * 画廊控件刷新
	 */
	private void refreshGallery() {
	}
	
	private void refreshList() {		
		// The first call creates the adapter over mListData; later calls only notify it, since the
		// rows already changed inside that same list.
		if (mListAdapter == null){
			mListAdapter = new GalnovexContactListAdapter(mContext, mListData, R.layout.list_contact_item);
			mListView.setAdapter(mListAdapter);
		}
		else{
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
		
	}
	
	/*
	 * 建立首字母到其在列表中首次出现位置的索引
	 */
	public void initAlpha() {
		// 初始化avaliable的alpha
		
		if (alphaIndexer == null){
			alphaIndexer = new HashMap<String, Integer>();
		}
		else if (alphaIndexer.size() > 0){
			alphaIndexer.clear();
		}
		
		// Scans in list order and keeps only the first index of each letter, e.g. alphas A, A, B,
		// D give {A=0, B=2, D=3}.
		int len = mListData.size();
		for (int i = 0; i < len; i++) {
			String alpha = mListData.get(i).alpha;
			if (!alphaIndexer.containsKey(alpha)) {
				alphaIndexer.put(alpha, i);
			}
		}
		// Needs mViewLetterBar from initView, so this must only run after init has built the
		// views.
		mViewLetterBar.setAlphaIndexer(alphaIndexer);// 初始化总体的显示	
	}
	
	private void getListData(){	
		// Online, only the server loader runs; offline, the local loader is asked for again
		// instead.
		if (AppNet.isAvailable(mContext))
			getListDataFromNet();
		else
			getListDataFromLocal();	
	}
	
	private void getListDataFromNet() {
		if (mListData == null){
			mListData = new ArrayList<GalnovexContact>();
		}	
		
		// A new loader is started only when none exists or its state is 0 or -1; any other state
		// keeps the current one, so repeated calls do not stack requests.
		if ((mYouyouListNetThread == null) || mYouyouListNetThread.getState() == 0
				|| mYouyouListNetThread.getState() == -1){
			mYouyouListNetThread = new YouyouListNetThread(mHandler, UI_REFRESH_YONYOULIST_SUC, mHost, mDBOperator);
			new Thread(mYouyouListNetThread).start();
		}	
	}
	
	private void getListDataFromLocal() {	
		if (mListData == null){
			mListData = new ArrayList<GalnovexContact>();
		}	
		
		if ((mYouyouListLocalThread == null) || mYouyouListLocalThread.getState() == 0
				|| mYouyouListLocalThread.getState() == -1){
			mYouyouListLocalThread = new YouyouListLocalThread(mHandler, UI_REFRESH_YONYOULIST_SUC, mHost, mDBOperator);
			new Thread(mYouyouListLocalThread).start();
		}	
	}

	/**
	 * Server loader: appDataGetter fetches the raw response, appDataBuilder stores and reloads the
	 * rows, and sendMsg reports the outcome to mHandler.
	 */
	class YouyouListNetThread extends AppThread{
		Handler handler;
		int what;
		String host;
		DBOperator DBOperator;

		String repJson;
		List<GalnovexContact> result;

		/**
		 * This loads from the server, replaces the stored contacts with the parsed result, then
		 * shows whatever the database returns. A failed request reads nothing back and reports
		 * the failure.
		 */
		public YouyouListNetThread(Handler handler, int what, String host, DBOperator DBOperator){
			this.handler = handler;
			this.what = what;

			this.host = host;
			this.DBOperator = DBOperator;

			this.repJson = null;
			this.result = null;
		}

		@Override
		public void appDataGetter(){
			repJson = UtilInterface.galnovexContactList(host);
		}

		@Override
		public void appDataBuilder(){
			result = UtilInterface.galnovexContactListParse(repJson);
			// 存储网络数据，先清空数据库中的联系人，然后再存入
			if (result != null && result.size()>0){
				if (DBOperator != null){
					try{
						DBOperator.deleteGalnovexContact(null);
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
					finally{
						// The insert sits in finally, so the new rows are written even if clearing
						// the old ones throws.
						DBOperator.insertGalnovexContactList(result);
					}			
				}
				// Emptied rather than set to null, so the check below still reloads the list from
				// the database.
				result.clear();
			}

			// 从数据库中取回数据（请求失败时result仍为null，提示失败）
			if (DBOperator != null && result != null){
				result = DBOperator.getGalnovexContactLists();	
			}	
			
			// The list is only replaced when rows came back, so a failed or empty load keeps the
			// rows already shown. The list and its letter index change on the UI thread, where the
			// adapter is told at once.
			handler.post(new Runnable(){
				@Override
				public void run() {
					if (result != null && result.size() > 0){
						mListData.clear();
						mListData.addAll(result);
					}

					// 重建首字母索引
					initAlpha();
					mListAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void sendMsg(){
			String msgstr = "";
			if (result == null){
				msgstr = "获取最新联系人信息失败，请检查网络后重新尝试！";
				// what is negated in place, e.g. 4101 becomes -4101, which mHandler's switch
				// routes to the default branch that only shows the toast.
				what = -what;
			}
			else if (result.size() > 0){
				msgstr = "加载成功！";
			}
			else{
				msgstr = "无最新数据！";
				// Reached when the database reload returned no rows, so the shown list was left as
				// it was.
				what = -what;
			}

			// send msg
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);	
			handler.sendMessage(msg);
		}

		@Override
		public void appDoBackground() {

		}
	}

	class YouyouListLocalThread extends AppThread{
		Handler handler;
		int what;
		String host;
		DBOperator DBOperator;

		String repJson;
		List<GalnovexContact> result;

		public YouyouListLocalThread(Handler handler, int what, String host, DBOperator DBOperator){
			this.handler = handler;
			this.what = what;

			this.host = host;
			this.DBOperator = DBOperator;

			this.repJson = null;
			this.result = null;
		}

		@Override
		public void appDataGetter(){
			// 从数据库中取回数据
			if (DBOperator != null){
				// result stays null without a DB helper, and an empty table gives an empty list;
				// in both cases the posted runnable leaves the shown rows unchanged.
				result = DBOperator.getGalnovexContactLists();	
			}	
			
		}

		@Override
		public void appDataBuilder(){
			// 在UI线程更新列表和首字母索引，并通知适配器
			handler.post(new Runnable(){
				@Override
				public void run() {
					if (result != null && result.size() > 0){
						ContactList.this.mListData.clear();
						ContactList.this.mListData.addAll(result);
					}

					// 重建首字母索引
					initAlpha();
					mListAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void sendMsg(){
			// The text stays empty, so mHandler shows no toast for local loads; a successful local
			// load only triggers refreshList.
			String msgstr = "";
			if (result == null){
				what = -what;
			}
			else if (result.size() <= 0){
				what = -what;
			}

			// send msg
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);	
			handler.sendMessage(msg);
		}

		@Override
		public void appDoBackground() {

		}
	}

	// 处理加载线程的结果
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// A missing or empty msgstr skips the toast in both branches.
			String msgstr = msg.getData().getString("msgstr");
			msg.getData().getInt("position");
			msg.getData().getInt("max");
			msg.getData().getInt("progress");
			switch(msg.what){
			// Matches only a loader's un-negated what; the rows were already swapped by the posted
			// runnable, so this just renews the adapter.
			case UI_REFRESH_YONYOULIST_SUC: 
				refreshList();

				if (msgstr != null && msgstr.length()>0)
					AppShow.showToast(mContext, msgstr, 2000);
				break;
			default:
				if (msgstr != null && msgstr.length()>0)
					AppShow.showToast(mContext, msgstr, 2000);
			}
		}
	};
}
