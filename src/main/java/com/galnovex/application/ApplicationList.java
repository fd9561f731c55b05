/*
 * Shows a list of applications under a banner gallery, filled first from the local database and
 * then from the server, and opens a detail screen for a tapped row. Worker classes built on
 * AppThread fetch data and images off the UI thread, then post runnables or send messages to
 * `mHandler`, which repaints the list or gallery. `mListData` and `mGalleryData` are shared with
 * the adapters and are only cleared and refilled in place on the UI thread, so the adapters keep
 * seeing the same list objects. `mPid`, the id of the last shown row, is sent with each server
 * request, and downloaded images are cached under the external storage directory.
 */
package com.galnovex.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.applicaiton.old.ProductDetailActivity;
import com.galnovex.application.common.UtilData;
import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexApplications;
import com.galnovex.application.server.UtilInterface;
import com.galnovex.application.widget.ApplicationListAdapter;
import com.galnovex.application.widget.ImageAdapter;
import com.galnovex.groupclient.R;
import com.galnovex.groupclient.model.GalnovexArticles;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.ma.widget.PointView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the application list; all shared list and view state below lives on the UI thread,
 * and the inner worker classes reach it through `ApplicationList.this`.
 */
public class ApplicationList extends Activity{
	
	Context mContext;
	
	/**
	 * 网络交互
	 */
	String mHost;//地址
	String mSysid = null;//系统
	String mType;
	/**
	 * Each failure code is minus its success code, so a worker reports failure by flipping the
	 * sign of `what`, e.g. 101 becomes -101.
	 */
	public final static int UI_REFRESH_APPLICATION_LIST_SUC = 101;
	public final static int UI_REFRESH_APPLICATION_LIST_EXCEPTION = -101;
	public final static int UI_REFRESH_APPLICATION_GALLERY_SUC = 102;
	public final static int UI_REFRESH_APPLICATION_GALLERY_EXCEPTION = -102;
	public final static int UI_REFRESH_APPLICATION_ICON_SUC = 1101;
	public final static int UI_REFRESH_APPLICATION_ICON_EXCEPTION = -1101;
	/**
	 * Created while the activity is constructed on the main thread, so `handleMessage` and every
	 * runnable posted to it run on the UI thread, where views and the shared lists may be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			String msgstr = msg.getData().getString("msgstr");
			msg.getData().getInt("position");
			msg.getData().getInt("max");
			msg.getData().getInt("progress");
			
			// Success codes repaint the list or the gallery; the toast text travels in the message
			// bundle under "msgstr".
			switch (msg.what) {
			case UI_REFRESH_APPLICATION_LIST_SUC:
				refreshList();
				if(msgstr!=null && msgstr.length()>0){
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
				
			case UI_REFRESH_APPLICATION_ICON_SUC:
				refreshList();
				break;
				
			case UI_REFRESH_APPLICATION_GALLERY_SUC:
				refreshGallery();
				break;
				
			// Negative codes and any unknown code land here; a toast shows only for non-empty
			// text, so a failed local load, which sends an empty string, stays silent.
			case UI_REFRESH_APPLICATION_LIST_EXCEPTION:
			default:
				if(msgstr!=null && msgstr.length()>0){
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			}
		}
	};
	
	DBOperator mDBOperator;
	Bitmap mDefaultLogo;
	
	/**
	 * UI 
	 */
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	Gallery mTitleGallery;//大图片效果
	TextView mTitleText;
	PointView mPointView;//画点
	Button mLoadMore;
	ListView mListView;//列表
	public ApplicationListAdapter mListAdapter;//列表适配器
	View mHeaderView;
	ImageAdapter mGalleryAdapter;
	String mGalleryPath;//大图片路径保存规则
	
	/**
	 * 数据
	 */
	List<GalnovexApplication> mListData;//list数据集合
	List<GalnovexApplication> mGalleryData;//banner
	/**
	 * Paging cursor sent to the server: the id of the last row in `mListData`, set by
	 * `refreshList`, or an empty string when the list is empty.
	 */
	String mPid = "";
	/**
	 * Sent as the ts parameter of each list request; nothing in this class assigns another value.
	 */
	String mTs = "";
	YouyouListNetThread mYouyouListNetThread;
	YouyouListLocalThread mYouyouListLocalThread;
	/**
	 * Read once in `onCreate`; `refreshGallery` derives the banner height from the width.
	 */
	int screenWidth,screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_application);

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

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The database and the shared default logo are released before `super.onDestroy()`; the
		// null and isRecycled checks let this run even when `initData` never completed.
		if(mDBOperator != null) mDBOperator.close();
		//释放默认缓存logo
		if(mDefaultLogo!=null && !mDefaultLogo.isRecycled()){
			mDefaultLogo.recycle();
		}
		super.onDestroy();
	}
	
	private void init(){
		// Order matters: `initView` must find the views before `refreshUI` uses them, and
		// `refreshUI` creates the list adapter that the workers' posted runnables later call
		// `notifyDataSetChanged` on.
		this.initData();
		this.initView();
		this.refreshUI();
		//获取本地数据，优先展示本地数据，立即看到
		getListDataFromLocal();
		//获取最新数据
		getListData();
	}
	
	/**
	 * 数据
	 */
	public void initData(){
		// Endpoint for every list request, built from the configured server host.
		mHost = UtilData.getHostServer(mContext) + "/UFService/appstore/list";
		mSysid = "00002";//应用中心标识
		mGalleryPath = "galnovex/galnovex/application/top/";
		// Decoded once at 57 by 57 and handed to the list adapter; it is recycled in `onDestroy`.
		if(mDefaultLogo==null) mDefaultLogo = AppImage.decodeResource_57_57(getResources(), com.galnovex.push.R.drawable.arrow);
		
		if(mDBOperator==null) mDBOperator = new DBOperator(mContext);
		if(mListData==null) mListData = new ArrayList<GalnovexApplication>();
		if(mGalleryData==null) mGalleryData = new ArrayList<GalnovexApplication>();
	}
	
	public void refresh(){
		// The list is cleared in place so the adapter keeps the same list object. `refreshList()`
		// tells the adapter and resets `mPid`, so the request sends it as an empty string.
		mListData.clear();
		refreshList();
		// Each object here is created only when null, so a second call keeps the same database
		// helper and the same list objects the adapters hold.
		initData();
		getListData();
	}
	
	/**
	 * UI 初始化
	 */
	private void initView(){
		/**
		 * Title Bar
		 */
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.GONE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		mTitleLeftTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mTitleCenterTV = (TextView) findViewById(R.id.center);
		mTitleCenterTV.setText("应用中心");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mTitleRightTV = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button asks for data with the current `mPid`, and falls back to the
				// cache when offline.
				getListData();
			}
		});
		
		
		/**
		 * ListView
		 */
		mHeaderView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_headview_gallery, null);
		mTitleGallery = (Gallery) mHeaderView.findViewById(R.id.gallery);
		mTitleText = (TextView) mHeaderView.findViewById(R.id.textview);
		mPointView = (PointView) mHeaderView.findViewById(R.id.pointview);
		
		mLoadMore = new Button(mContext);
		mLoadMore.setText("加载更多");
		mLoadMore.setTextColor(Color.BLACK);
		mLoadMore.setTextSize(18);
		
		mListView = (ListView) findViewById(R.id.listview);
		// Header and footer are attached before `refreshList` sets the adapter, so the ListView
		// wraps that adapter with both extra rows.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mLoadMore);
		mTitleGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mTitleGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The dot indicator gets the selected index and the banner count, e.g. the third
				// of five banners gives `setData(2, 5)`.
				mPointView.setData(position, mGalleryData.size());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getListData();
			}
		});		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header row, so the adapter is taken from the ListView
				// itself, whose wrapping adapter maps position 1 to the first application.
				GalnovexApplication article = (GalnovexApplication) ((ListView)parent).getAdapter().getItem(position);
				openAirticleDetail(article);
			}
		});
	}
	
	private void setEnabled(boolean enabled){
		mLoadMore.setEnabled(enabled);
	}
	
	private void openAirticleDetail(GalnovexApplication article){
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole application object is passed as a Parcelable under the key "application" for
		// the detail screen to read back.
		bundle.putParcelable("application", article);
		intent.putExtras(bundle); 
		startActivity(intent);
	}
	
	private void refreshUI(){
		this.refreshGallery();
		this.refreshList();
	}
	
	private void refreshGallery(){
		// The gallery is shown only when there are banners; otherwise the gallery, its caption and
		// the dots are all hidden.
		if(mGalleryData!=null && mGalleryData.size()>0){
			boolean suc = false;
			int len = mGalleryData.size();
			for(int i=0;i<len;i++){
				if(mGalleryData.get(i).topimageBitmap==null){
					// A banner whose image has not been downloaded yet shows the bundled
					// placeholder, so every gallery item has a bitmap to draw.
					mGalleryData.get(i).topimageBitmap = AppImage.decodeResource(getResources(), R.drawable.title_bg_gallery);
				}
				suc = true;
			}
			if(suc){
				mTitleGallery.setVisibility(View.VISIBLE);
				mTitleText.setVisibility(View.GONE);
				mPointView.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleGallery.getLayoutParams();
				// The banner is half as tall as the screen is wide, e.g. 720 px wide gives 360 px
				// high.
				params.height = screenWidth/2;
				mTitleGallery.setLayoutParams(params);
				mGalleryAdapter = null;
				// A fresh adapter is built over the same `mGalleryData` list on every call, so new
				// bitmaps and a new banner count are picked up.
				mGalleryAdapter = new ImageAdapter(mContext, mGalleryData, ImageView.ScaleType.FIT_XY, mTitleGallery);
				mTitleGallery.setAdapter(mGalleryAdapter);
			}else{
				mTitleGallery.setVisibility(View.GONE);
				mTitleText.setVisibility(View.GONE);
				mPointView.setVisibility(View.GONE);
			}
		}else{
			mTitleGallery.setVisibility(View.GONE);
			mTitleText.setVisibility(View.GONE);
			mPointView.setVisibility(View.GONE);
		}
	}
	
	private void refreshList(){
		// The adapter is created once over `mListData`; later calls only notify it, because the
		// list is changed in place rather than replaced.
		if(mListAdapter==null){
			mListAdapter = new ApplicationListAdapter(mContext, mListData, R.layout.list_application_item, mDefaultLogo);
			mListView.setAdapter(mListAdapter);
		}else{
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
		if(mListData != null && mListData.size()>0){
			// The last row's id becomes the next request's cursor, e.g. rows with ids 7, 9 and 12
			// make `mPid` "12".
			mPid = mListData.get(mListData.size()-1).id;
			// The load-more footer is hidden in both branches.
			mLoadMore.setVisibility(View.GONE);
		}else{
			mPid = "";
			mLoadMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取list数据
	 */
	private void getListData(){
		// With no network the cached rows are loaded instead, so the button still gives a result
		// offline.
		if(AppNet.isAvailable(mContext)){
			this.getListDataFromNet();
		}else{
			this.getListDataFromLocal();
		}
	}
	
	private void getListDataFromNet(){
		if(mListData==null) mListData = new ArrayList<GalnovexApplication>();
		//线程未创建或状态为0、-1时才重新启动
		if(mYouyouListNetThread==null || mYouyouListNetThread.getState()==0 || mYouyouListNetThread.getState()==-1){
			// `mPid` and `mTs` are copied into the worker when it is built, so later changes to
			// them do not affect a request already running.
			mYouyouListNetThread = new YouyouListNetThread(mHandler, UI_REFRESH_APPLICATION_LIST_SUC, mHost, mSysid, mPid, mTs, mDBOperator);
			new Thread(mYouyouListNetThread).start();
		}
	}
	
	private void getListDataFromLocal(){
		if(mListData==null) mListData = new ArrayList<GalnovexApplication>();
		if(mYouyouListLocalThread==null || mYouyouListLocalThread.getState()==0 || mYouyouListLocalThread.getState()==-1){
			// The local worker reads only the database, so the cursor arguments are passed empty.
			mYouyouListLocalThread = new YouyouListLocalThread(mHandler, UI_REFRESH_APPLICATION_LIST_SUC, mHost, "", "", "", mDBOperator);
			new Thread(mYouyouListLocalThread).start();
		}
	}
	
	private void getGalleryData(){
		
		if(mGalleryData==null) mGalleryData = new ArrayList<GalnovexApplication>();
		// The worker gets its own copy of the list, holding the same application objects, so
		// downloaded bitmaps still land on the rows the gallery shows.
		YouyouGalleryThreads thread = new YouyouGalleryThreads(mHandler, UI_REFRESH_APPLICATION_GALLERY_SUC, new ArrayList<GalnovexApplication>(mGalleryData));
		new Thread(thread).start();
	}
	
	/**
	 * 下载单张大图片
	 */
	private void getGalleryImage(String url, String path, String name, GalnovexApplication article){
		YouyouGalleryThread thread = new YouyouGalleryThread(mHandler, UI_REFRESH_APPLICATION_GALLERY_SUC, mHost, url, path, name, article);
		new Thread(thread).start();
	}
	
	private void getIconData(){
		if(mListData!=null){
			int len = mListData.size();
			for(int i=0;i<len;i++){
				
				String url = mListData.get(i).logourl;
				if(url!=null && url.length()>0){
					String name;
					try {
						name = url.substring(url.lastIndexOf("/")+1,url.length());
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback name built from the row id and its index, e.g. id "42" at index
						// 3 gives "ico_42_3.png".
						name = "ico_" + mListData.get(i).id + "_" + i + ".png";
					}
					// Each application gets its own icon folder, e.g. id "42" gives
					// "galnovex/galnovex/application/42/icon/".
					String iconPath = "galnovex/galnovex/application/" + mListData.get(i).id + "/icon/";
					// A row whose resolved file would fall outside the application folder, e.g.
					// one whose name or id contains "..", is skipped and gets no icon download.
					if(!isInsideFolder("galnovex/galnovex/application/", iconPath, name)){
						continue;
					}
					getIconImage(url, iconPath, name, mListData.get(i));
				}
			}
		}
	}
	
	private boolean isInsideFolder(String base, String path, String name){
		File root = Environment.getExternalStorageDirectory();
		try {
			// Canonical paths resolve ".." segments and links before comparing, so the check is
			// made on where the file would really be written.
			String basePath = new File(root, base).getCanonicalPath();
			String target = new File(new File(root, path), name).getCanonicalPath();
			// The separator suffix makes a sibling folder such as ".../application2" fail the test
			// while ".../application/42/icon/a.png" passes.
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the caller skips that file.
			return false;
		}
	}
	
	/**
	 * 下载单个icon图片
	 */
	private void getIconImage(String url, String path, String name, GalnovexApplication article){
		YouyouImageThread thread = new YouyouImageThread(mHandler, UI_REFRESH_APPLICATION_ICON_SUC, mHost, url, path, name, article);
		new Thread(thread).start();
	}
	
	/**
	 * Loads the cached banners and application rows from the database so something shows before
	 * the network reply arrives.
	 */
	class YouyouListLocalThread extends AppThread{
		Handler handler;
		int what;
		String host;
		String sysid;
		String pid;
		String ts;
		DBOperator DBOperator;
		
		String repJson;
		GalnovexApplications result;
		
		public YouyouListLocalThread(Handler handler, int what, String host, String sysid, String pid, String ts, DBOperator DBOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.sysid = sysid;
			this.pid = pid;
			this.ts = ts;
			this.DBOperator = DBOperator;
			repJson = null;
			result = null;
		}

		@Override
		public void appDataGetter() {
			if(DBOperator != null){
				List<GalnovexApplication> toplist = DBOperator.getGalnovexApplicationTopList();
				List<GalnovexApplication> list = DBOperator.getGalnovexApplicationList();
				// Either part may come back null; `appDataBuilder` treats a null part as nothing
				// cached for it.
				result = new GalnovexApplications(toplist, list);
			}
		}

		@Override
		public void appDataBuilder() {
			// Only the parts the database returned fill the lists, on the UI thread, where the list
			// adapter is told. A null part keeps what is already shown, and so does a list that the
			// network load has filled already: the cache never replaces fresher rows.
			handler.post(new Runnable() {
				public void run() {
					if(result.toplist!=null && mGalleryData.isEmpty()){
						mGalleryData.clear();
						mGalleryData.addAll(result.toplist);
					}
					if(result.list!=null && mListData.isEmpty()){
						mListData.clear();
						mListData.addAll(result.list);
					}
					mListAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void appDoBackground() {
			// Banner and icon downloads start on the UI thread, for the lists that were just filled
			// there.
			handler.post(new Runnable() {
				public void run() {
					ApplicationList.this.getGalleryData();
					ApplicationList.this.getIconData();
				}
			});
		}

		@Override
		public void sendMsg() {
			String msgstr ="";//本地获取的不提示
			
			if(result == null || result.list==null){
				// No cached rows turns 101 into -101; the handler then shows no toast, because the
				// text is empty, and `refreshList` does not run.
				what = -what;
			}else{
				if(result.list.size() <= 0){
					what = -what;
				}
			}
			
			Message msg=new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Requests the list from the server, refills the shown lists when rows come back, and rewrites
	 * the database cache with them.
	 */
	class YouyouListNetThread extends AppThread{
		Handler handler;
		int what;
		String host;
		String sysid;
		String pid;
		String ts;
		DBOperator DBOperator;
		
		String repJson;
		GalnovexApplications result;
		
		public YouyouListNetThread(Handler handler, int what, String host, String sysid, String pid, String ts, DBOperator DBOperator) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.sysid = sysid;
			this.pid = pid;
			this.ts = ts;
			this.DBOperator = DBOperator;
			repJson = null;
			result = null;
		}

		@Override
		public void appDataGetter() {
			// The request carries the system id, the paging cursor and the timestamp captured when
			// this worker was built.
			repJson = UtilInterface.galnovexApplicationList(host, sysid, pid, ts);
		}

		@Override
		public void appDataBuilder() {
			// When parsing fails, `result` is null, and a reply without rows (a server error too)
			// is no new data. Neither list is touched then, and `sendMsg` reports it. Otherwise
			// both lists are refilled on the UI thread, where the list adapter is told and the
			// gallery gets an adapter of the new banner count.
			result = UtilInterface.galnovexApplicationListParse(repJson);
			if(result!=null && result.list.size()>0){
				handler.post(new Runnable() {
					public void run() {
						if(result.toplist!=null){
							mGalleryData.clear();
							mGalleryData.addAll(result.toplist);
						}
						if(result.list!=null){
							mListData.clear();
							mListData.addAll(result.list);
						}
						mListAdapter.notifyDataSetChanged();
						refreshGallery();
					}
				});
			}
		}

		@Override
		public void appDoBackground() {
			handler.post(new Runnable() {
				public void run() {
					ApplicationList.this.getGalleryData();
					ApplicationList.this.getIconData();
				}
			});
			
			// The stored rows change only when the response brought rows. The delete runs before
			// both inserts, so banners and list are rewritten together.
			if(result != null && result.list.size()>0 && DBOperator != null){
				DBOperator.deleteGalnovexApplication(null);
				DBOperator.insertGalnovexApplicationList(result.toplist);
				DBOperator.insertGalnovexApplicationList(result.list);
			}
		}
		

		@Override
		public void sendMsg() {
			String msgstr = "";
			
			// A null parse result means the request or parsing failed: a failure toast is shown
			// and the code is negated.
			if(result == null){
				msgstr = "获取产品列表失败，请检查网络后重新尝试！";
				what = -what;
			}else{
				// Rows give a success toast and code 101, whose handler runs `refreshList` and so
				// moves `mPid` to the new last row; no rows give a no-new-data toast and -101.
				if(result.list.size() > 0){
					msgstr = "加载成功！";
				}else{
					msgstr = "无最新数据！";
					what = -what;
				}
			}
			
			Message msg=new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Downloads one banner image to external storage and decodes it into that application's
	 * `topimageBitmap`.
	 */
	class YouyouGalleryThread extends AppThread{
		Handler handler;
		int what;
		String host;
		String url;
		String path;
		String name;
		GalnovexApplication article;
		
		String filepath;
		boolean suc;
		GalnovexApplications result;
		
		public YouyouGalleryThread(Handler handler, int what, String host, String url, String path, String name, GalnovexApplication article) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.article = article;
			suc = false;
			result = null;
		}

		@Override
		public void appDataGetter() {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path + name;
				new File(filepath);
				// The path built above is replaced by what the download helper returns; an empty
				// or null result counts as a failed download.
				filepath = AppIO.urlToFile(url, path, name);
			}else{
				filepath = null;
			}
			
			if(filepath!=null && filepath.length()>0){
				suc = true;
			}else{
				suc = false;
			}
		}

		@Override
		public void appDataBuilder() {
			if(suc){
				// Decoding happens on the worker, and only the bitmap field is set here; the
				// gallery is rebuilt when the message is handled.
				article.topimageBitmap = AppImage.decodeFile(filepath);
			}
		}

		@Override
		public void appDoBackground() {
			
		}

		@Override
		public void sendMsg() {

			// Only a successful download sends code 102, whose handler rebuilds the gallery with
			// the new bitmap.
			if(suc){
				Message msg=new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Downloads every banner in the copied list and sends one gallery refresh at the end.
	 */
	class YouyouGalleryThreads extends AppThread{
		Handler handler;
		int what;
		List<GalnovexApplication> articles;

		String filepath;
		boolean suc;
		GalnovexArticles result;
		
		public YouyouGalleryThreads(Handler handler, int what, List<GalnovexApplication> articles) {
			this.handler = handler;
			this.what = what;
			this.articles = articles;
			suc = false;
			result = null;
		}

		@Override
		public void appDataGetter() {
			// `articles` is a copy of `mGalleryData` taken on the UI thread, so a later refill of the
			// shown banners does not change it while it is read here.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				int len = articles.size();
				for(int i=0;i<len;i++){
					GalnovexApplication article = articles.get(i);
					String url = article.topimageurl;
					// Banners share one folder, `mGalleryPath`, and are told apart by file name.
					String path = mGalleryPath;
					String name=null;
					if(url!=null && url.length()>0){
						try {
							name = url.substring(url.lastIndexOf("/")+1,url.length());
						} catch (Exception e) {
							e.printStackTrace();
							name = "top_" + article.id + "_" + i + ".png";
						}
						// A banner whose file would resolve outside the gallery folder is skipped
						// before any download starts.
						if(!isInsideFolder(path, path, name)){
							continue;
						}
						// A separate single-banner worker is started for this banner as well.
						getGalleryImage(url, mGalleryPath, name, article);
					}
					// A non-empty file already at the target path is deleted, then the image is
					// fetched again and decoded into the banner row in this worker.
					filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path + name;
					File f = new File(filepath);
					if(f.exists() && f.length()>0){
						f.delete();
					}
					filepath = AppIO.urlToFile(url, path, name);
					if(filepath!=null && filepath.length()>0){
						article.topimageBitmap = AppImage.decodeFile(filepath);
					}
				}
			}else{
				suc = false;
			}
		}

		@Override
		public void appDataBuilder() {
			
		}

		@Override
		public void appDoBackground() {
			
		}

		@Override
		public void sendMsg() {
			// The flag is set right before the check, so this message goes out whatever happened
			// in the loop, and the handler rebuilds the gallery.
			suc= true;
			if(suc){
				Message msg=new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * icon 图片背景线程
	 */
	class YouyouImageThread extends AppThread{
		/**
		 * Downloads one application icon, reusing a cached file when one exists, and attaches it
		 * to that application row.
		 */
		Handler handler;
		int what;
		String host;
		String url;
		String path;
		String name;
		GalnovexApplication article;

		String filepath;
		boolean suc;
		GalnovexApplications result;
		
		public YouyouImageThread(Handler handler, int what, String host, String url, String path, String name, GalnovexApplication article) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.article = article;
			suc = false;
			result = null;
		}

		@Override
		public void appDataGetter() {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path + name;
				File f = new File(filepath);
				// A missing or zero-length file is downloaded again; a non-empty cached file is
				// reused with no network request.
				if(!f.exists() || f.length()<=0){
					filepath = AppIO.urlToFile(url, path, name);
				}
			}else{
				filepath = null;
			}
			
			if(filepath!=null && filepath.length()>0){
				suc = true;
			}else{
				suc = false;
			}
		}

		@Override
		public void appDataBuilder() {
			if(suc){
				// The icon is decoded at 57 by 57, the same size as the default logo, and its file
				// path is kept on the row.
				article.logo = AppImage.decodeFile_57_57(filepath);
				article.logopath = filepath;
			}
		}

		@Override
		public void appDoBackground() {
		}

		@Override
		public void sendMsg() {

			// Only a successful icon sends code 1101, whose handler repaints the list so the new
			// icon shows.
			if(suc){
				Message msg=new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
	}
}
