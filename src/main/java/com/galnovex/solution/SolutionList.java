/*
 * Shows one level of a tree of GalnovexSolutionType rows and opens the next level, or a detail
 * screen, when a row is tapped. onCreate reads the parent row from the intent, and init builds the
 * views and then starts a load from the DBOperator cache and a network load through UtilInterface,
 * each on its own AppThread subclass. Each loader posts a replacement of the shared mListData,
 * which backs the adapter, to mHandler, posts icon fetching, and sends a message whose what is
 * negated when the result is null or empty. Each icon thread stores a decoded bitmap in its row
 * and sends a message that redraws the list.
 */
package com.galnovex.solution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.solution.common.UtilData;
import com.galnovex.solution.database.DBOperator;
import com.galnovex.solution.model.GalnovexSolutionType;
import com.galnovex.solution.server.UtilInterface;
import com.galnovex.solution.widget.SolutionTypeListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the child categories of the GalnovexSolutionType passed in the "solutiontype" extra. Cached
 * rows from the database are shown first, then replaced by the network result when a connection is
 * available.
 */
public class SolutionList extends Activity{
	
	public static final int UI_REFRESH_SOLUTION_LIST_SUC =101;
	/**
	 * Failure codes are the negatives of the success codes, so a loader marks failure with what =
	 * -what: 101 becomes -101, which mHandler sends to its default branch to show a toast.
	 */
	public static final int UI_REFRESH_SOLUTION_LIST_EXCEPTION = -UI_REFRESH_SOLUTION_LIST_SUC;
	public static final int UI_REFRESH_SOLUTION_ICON_SUC =1101;
	public static final int UI_REFRESH_SOLUTION_ICON_EXCEPTION = -UI_REFRESH_SOLUTION_ICON_SUC;
	
	DBOperator mDBOperator;
	Context mContext;
	
	GalnovexSolutionType mGalnovexSolutionType;
	
	/**
	 * Set by initData, which runs again on refresh, so a changed host server is picked up there.
	 */
	String mHost;
	String mSysid = null;
	String mType;
	String mPid = "";
	String mTs = "";
	String mIconPath;
	/**
	 * Both are passed unchanged to every loader; no code here changes them from "100" and "0".
	 */
	String mCount = "100";
	String mPageno ="0";
	
	/**
	 * Shared by the adapter and both loaders; its contents only change inside runnables posted to
	 * mHandler, so on the UI thread.
	 */
	List<GalnovexSolutionType> mListData;
	public SolutionTypeListAdapter mListAdapter;
	
	/**
	 * Kept so that a new loader is started only when none exists yet or the current one reports
	 * state 0 or -1; otherwise a repeated request is ignored.
	 */
	YouyouListNetThread mYouyouListNetThread;
	YouyouListLocalThread mYouyouListLocalThread;
	
	ListView mListView ;
	Button mLoadMore;
	
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	int screenWidth;
	int screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_solution);
		mContext = this;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mGalnovexSolutionType = getIntent().getParcelableExtra("solutiontype");
		// A missing extra falls back to a default root row named 解决方案, so the later reads of its
		// name, id and next type have an object to use.
		if(mGalnovexSolutionType == null){
			mGalnovexSolutionType = new GalnovexSolutionType("","","解决方案","","","L0","L0","");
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
		// Closes the database opened in initData; loaders still running after this share the same
		// DBOperator.
		if(mDBOperator!=null)mDBOperator.close();
		super.onDestroy();
	}
	
	private void init(){
		// initData and initView must run before refreshUI, which needs mListData for the adapter
		// and the center title view for the parent's name.
		initData();
		initView();
		refreshUI();
		// The local and network loads run on separate threads, and each one has the UI thread clear
		// and refill mListData. The list therefore shows whichever result is applied last.
		getListDataFromLocal();
		getListData();
	}
	 
	public void initData() {
		mHost = UtilData.getHostServer(mContext)+"/UF_MOB_SERVICE_MONITOR/JSON";
		mSysid = "00002";
		mIconPath = "/icon/";
		// The guards let refresh call initData again without opening a second DBOperator or
		// replacing mListData, which the adapter holds by reference.
		if(mDBOperator==null)mDBOperator = new DBOperator(mContext);
		if(mListData==null)mListData = new ArrayList<GalnovexSolutionType>();
		
	}
	/**
	 * refresh 
	 */
	public void refresh() {
		// Clears the rows before reloading. The adapter is not told here, so the empty list shows
		// once a loader posts its result or mHandler refreshes the list.
		mListData.clear();
		initData();
		getListData();
	}
	 
	 
	private void initView(){
		mTitleLeftTV = (TextView)findViewById(R.id.left); 
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleCenterTV = (TextView)findViewById(R.id.center);  
		mTitleCenterTV.setText("应用中心");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTitleRightTV = (TextView)findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		mTitleRightTV.setVisibility(View.VISIBLE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button goes through getListData, so it reads the network when a
				// connection exists and the cache otherwise.
				getListData();
			}
		});
		mLoadMore = new Button(mContext);
		mLoadMore.setText("加载更多");
		mLoadMore.setTextColor(Color.BLACK);
		mLoadMore.setTextSize(18);
		mListView = (ListView)findViewById(R.id.listview);
		// The footer is added here, before refreshList calls setAdapter, because older Android
		// versions reject addFooterView once an adapter is set.
		mListView.addFooterView(mLoadMore);
		mLoadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getListData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// parent.getAdapter() is the adapter the ListView actually uses, which counts the
				// footer in position, rather than mListAdapter.
				GalnovexSolutionType article =(GalnovexSolutionType) parent.getAdapter().getItem(position);
				openAirticleDetail(article);
			}
		});
	} 
	
	private void setEnabled(boolean enable){
		mLoadMore.setEnabled(enable);
		
	}
	
	//列表单选项事件，打开下级方案列表或方案详情
	private void openAirticleDetail(GalnovexSolutionType solutiontype ){
		Intent intent = null;
		// "L0" and "L1" open another level of this same list, and "D0" opens the detail screen.
		// Any other next type opens nothing.
		if("L0".equals(solutiontype.nexttype)||"L1".equals(solutiontype.nexttype)){ 
			 intent = new Intent(mContext, SolutionList.class);
		}
		else if("D0".equals(solutiontype.nexttype)){
			 intent = new Intent(mContext, SolutionDetail.class);
		}
		if(intent==null)return;
		Bundle bundle = new Bundle();
		bundle.putParcelable("solutiontype", solutiontype);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		startActivity(intent); 
	}
	
	private void refreshUI(){
		// The title set to 应用中心 in initView is replaced here by the parent row's name.
		mTitleCenterTV.setText(mGalnovexSolutionType.name);
		refreshList();
	}
	
	/**
	 * Creates the adapter on the first call; later calls only notify it, because it already holds
	 * mListData.
	 */
	private void refreshList(){
		if(mListAdapter==null){
			mListAdapter = new SolutionTypeListAdapter(mContext, mListData, R.layout.list_solution_item);
			mListView.setAdapter(mListAdapter);
		}else{
			mListAdapter.notifyDataSetInvalidated();	//清除原有view
			mListAdapter.notifyDataSetChanged();	//更新全部的view
		}
		// mPid becomes the id of the last row, or "" when the list is empty. The load-more footer
		// is hidden in both cases.
		if(mListData!=null&&mListData.size()>0){
			mPid = mListData.get(mListData.size()-1).id;
			mLoadMore.setVisibility(View.GONE);
		}else{
			mPid = "";
			mLoadMore.setVisibility(View.GONE);
		}
	} 
	
	private void getListData(){
		// The network is checked at call time, so an offline refresh re-reads the cached rows.
		if(AppNet.isAvailable(mContext))getListDataFromNet();
		else getListDataFromLocal();
	}
	
	private void getListDataFromNet(){
		if(mListData==null)mListData = new ArrayList<GalnovexSolutionType>();
		//线程未创建或状态为0、-1时重新启动
		if(mYouyouListNetThread==null
				||mYouyouListNetThread.getState() ==0
				||mYouyouListNetThread.getState() ==-1){
			// The loader copies the host, parent row and paging values at construction, so a later
			// change to these fields does not affect a load already running.
			mYouyouListNetThread = new YouyouListNetThread(mHandler,UI_REFRESH_SOLUTION_LIST_SUC,mHost,mGalnovexSolutionType,mCount,mPageno,mDBOperator);
			new Thread(mYouyouListNetThread).start();
		}
	}
	
	private void getListDataFromLocal(){
		if(mListData==null)mListData = new ArrayList<GalnovexSolutionType>();
		if(mYouyouListLocalThread==null
				||mYouyouListLocalThread.getState() ==0
				||mYouyouListLocalThread.getState() ==-1){
			mYouyouListLocalThread = new YouyouListLocalThread(mHandler,UI_REFRESH_SOLUTION_LIST_SUC,mHost,mGalnovexSolutionType,mCount,mPageno,mDBOperator);
			new Thread(mYouyouListLocalThread).start();
		}
	}
	
	/**
	 * 获取列表各项的图标；无法从url取得文件名时生成默认文件名
	 * @throws Exception 
	 */
	private void getIconData() throws Exception{
		if(mListData==null)return;
		// For a row with curtype "L0", id "7" and logourl ".../a.png", name becomes "a.png" and
		// path "/galnovex/galnovex/solution/list/7/icon/". A url with no "/" gives lastIndexOf -1,
		// so the whole url is the name; any other curtype leaves path as "".
		int len = mListData.size(); 
		for(int i=0;i<len;i++){
			String url = mListData.get(i).logourl;
			if(url==null||url.length()<=0)continue;//url为空
			String name = null;
			try{
				name = url.substring(url.lastIndexOf("/")+1,url.length());
			}catch(Exception e){
				e.printStackTrace();
				name = "ico_"+mListData.get(i).id+"_"+i+".png";
			}
			String path = "";
				if("L0".equals(mListData.get(i).curtype))path ="/galnovex/galnovex/solution/list/"+mListData.get(i).id+"/icon/";
				else if("L1".equals(mListData.get(i).curtype))path ="/galnovex/galnovex/solution/detail/"+mListData.get(i).id+"/icon/";
			// Each call starts one thread for every row with a url, and both loaders call
			// getIconData, so the same icon can be requested twice.
			getIconImage(url,path,name,mListData.get(i));
		}
	}
	
	private void getIconImage(String url,String path,String name, GalnovexSolutionType article){
		YouyouImageThread imageThread = new YouyouImageThread(mHandler,UI_REFRESH_SOLUTION_ICON_SUC,mHost,url,path,name,article);
		new Thread(imageThread).start();
	}
	
	/**
	 * Loads the children of a parent row from the server, shows them and replaces the cached copy.
	 * The parent's next type is sent as the business type and its id as the query key.
	 */
	class YouyouListNetThread extends AppThread{
		Handler handler;
		int what;
		String repJson;
		List<GalnovexSolutionType> result;
		String host;
		GalnovexSolutionType galnovexSolutionType;
		String biztype;
		String querykey;
		String ts;
		String count; 
		String pageno;
		DBOperator DBOperator;
		
		
		public YouyouListNetThread(Handler handler,int what,String host,GalnovexSolutionType galnovexSolutionType,String count,String pageno,DBOperator DBOperator){
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.galnovexSolutionType = galnovexSolutionType;
			this.biztype = this.galnovexSolutionType.nexttype;
			this.querykey = this.galnovexSolutionType.id;
			this.ts = "";
			this.count = count;
			this.pageno = pageno;
			this.DBOperator = DBOperator;
			repJson = null;
			result = null;
		}
		@Override
		public void appDataGetter() {
			repJson = UtilInterface.galnovexSolutionTypeList(host,biztype,querykey,ts,count,pageno);
		}
		@Override
		public void appDataBuilder() {
			// Parses with the same query key and type, so the rows it returns belong to this
			// parent.
			result = UtilInterface.galnovexSolutionTypeListParse(repJson,querykey,biztype);
			if(result!=null){
				// A null result keeps the rows already shown. A non-null empty result clears them.
				// The rows change on the UI thread, where the adapter is told at once.
				handler.post(new Runnable() {
					public void run() {
						mListData.clear(); 
						mListData.addAll(result);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		@Override
		public void appDoBackground() {
			//获取图片, on the UI thread from the rows posted above
			handler.post(new Runnable() {
				public void run() {
					try {
						getIconData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			//再次写入数据库(删除原有的)
			if(result!=null&&result.size()>0&&DBOperator!=null){
				try{
					DBOperator.deleteGalnovexSolutionType(querykey);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					DBOperator.insertGalnovexSolutionTypeList(result);
				}
			}
		}
		@Override
		public void sendMsg() {
			// A null result gives the network-failure text and an empty one gives 无最新数据！, both
			// with negated what so the handler shows a toast. A non-empty result keeps 101, and
			// the handler only refreshes the list.
			String msgstr = "加载成功！";
			if(result==null){
				msgstr = "获取方案分类列表失败，请检查网络后重新尝试！";
				what= -what;
			}
			else if(result.size()>0){
				
			}else{
				msgstr = "无最新数据！";
				what= -what;
			}
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
		
		
	}
	
	/**
	 * Reads the cached children of the parent row from the database and shows them, with the same
	 * handler flow as the network loader but without writing anything back.
	 */
	class YouyouListLocalThread extends AppThread{
		Handler handler;
		int what;
		String repJson;
		List<GalnovexSolutionType> result;
		String host;
		GalnovexSolutionType galnovexSolutionType;
		String biztype;
		String querykey;
		String ts;
		String count; 
		String pageno;
		DBOperator DBOperator;
		
		
		public YouyouListLocalThread(Handler handler,int what,String host,GalnovexSolutionType galnovexSolutionType,String count,String pageno,DBOperator DBOperator){
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.galnovexSolutionType = galnovexSolutionType;
			if(this.galnovexSolutionType !=null){
				this.biztype = this.galnovexSolutionType.nexttype;
				this.querykey = this.galnovexSolutionType.id;
			}
			else{
				this.biztype = "";
				this.querykey = "";
			}
			this.ts = "";
			this.count = count;
			this.pageno = pageno;
			this.DBOperator = DBOperator;
			repJson = null;
			result = null;
		}
		@Override
		public void appDataGetter() {
			//从本地数据库获取
			if(DBOperator!=null){
				// Reads by the parent's id, the same key the network loader deletes and inserts
				// under.
				result = DBOperator.getGalnovexSolutionTypeList(galnovexSolutionType.id);
			}
		}
		@Override
		public void appDataBuilder() {
			if(result!=null){
				handler.post(new Runnable() {
					public void run() {
						mListData.clear(); 
						mListData.addAll(result);
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		@Override
		public void appDoBackground() {
			handler.post(new Runnable() {
				public void run() {
					try {
						getIconData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		@Override
		public void sendMsg() {
			// The message text is empty, so even a negated what shows no toast; a missing cache is
			// silent.
			String msgstr = "";
			if(result==null){
				what= -what;
			}else if(result==null){
				what= -what;
			}else if(result.size()<=0){
				what= -what;
			}
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}
		
		
	}
	  
	/**
	 * Finds or saves one row's icon file, decodes it into the row object, and tells the handler to
	 * redraw the list.
	 */
	class YouyouImageThread extends AppThread{
		boolean suc;
		Handler handler;
		int what;
		String host;
		String url;
		String path;
		String name;  
		GalnovexSolutionType article; 
		String filepath;
		public YouyouImageThread(Handler handler,int what,String host,String url,String path,String name,GalnovexSolutionType article) {
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.article = article;
			this.suc = false;
		}

		@Override
		public void appDataGetter() {
			// Without mounted external storage filepath stays null, suc stays false and no message
			// is sent.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){	
				// A file already present at this path is reused; only a missing file is fetched
				// through AppIO.urlToFile.
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+path+name;	//文件路径
				File file = new File(filepath);
				if(!file.exists()){
					filepath = AppIO.urlToFile(url,path,name);	//文件不存在，保存图片，并获取路径
				}
			}else{
				filepath = null;	
			}
			if(filepath!=null&&filepath.length()>0){
				suc = true;
			}else{
				suc = false;
			}
		} 
		@Override
		public void appDataBuilder() {
			// The bitmap is stored on the row object taken from mListData when the thread was
			// started, so the adapter draws it after the refresh message arrives.
			if(suc)article.logo = AppImage.decodeFile_57_57(filepath);
		}
		@Override
		public void appDoBackground() {
		}
		@Override
		public void sendMsg() {
			// A failed icon sends no message, so the row keeps whatever logo it had.
			if(suc){
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * Created with the activity on the UI thread, so every runnable the loaders post and every
	 * message they send run there. Both success codes redraw the list; any other code shows msgstr
	 * as a toast when it is not empty.
	 */
	private Handler mHandler = new Handler (){
	    @Override
	    public void handleMessage(Message msg) {
	    	String msgstr = msg.getData().getString("msgstr");
	    	int position = msg.getData().getInt("position");
	    	int max = msg.getData().getInt("max");
	    	int progress = msg.getData().getInt("progress");
	        switch (msg.what) {
	        	case UI_REFRESH_SOLUTION_LIST_SUC:
	        		refreshList();
	        		if(msgstr!=null&&msgstr.length()>0);
	        		break;
	        	case UI_REFRESH_SOLUTION_ICON_SUC:
	        		refreshList();
	                break;
                default: 
                	if(msgstr!=null&&msgstr.length()>0)AppShow.showToast(mContext,msgstr, 2000);
                	break;
	        }
	    }
	};
	 
}
