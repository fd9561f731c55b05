/*
 * Shows the screenshot gallery of one application inside the detail tabs. onCreate reads the
 * GalnovexApplication extra, displays any bitmaps already in its imageBitmaps and, when the
 * network is available, starts ApplicationImageThread to request the detail data. That thread
 * parses the response into image URLs stored on the application, and its appDoBackground starts
 * one YouyouGalleryThread per non-empty URL. Each of those finds the file on the SD card or
 * downloads it, decodes it into its slot of imageBitmaps and posts GALLERY_SUC. mHandler redraws
 * the gallery on GALLERY_SUC and toasts the text of other codes, while the shared
 * GalnovexApplication object is written by the worker threads.
 */
package com.galnovex.applicaiton.old;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovex.application.common.UtilData;
import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.application.server.UtilInterface;
import com.galnovex.application.widget.ApplicationCommentListAdapter;
import com.galnovex.application.widget.ImageArrayAdapter;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

import java.io.File;
import java.util.List;

/**
 * 产品详情主界面
 */
public class ProductDetailCutimage extends Activity
{
    Context mContext;
    String mHost;
    String mType;
    /**
     * mPid is set from the application id in onCreate and mTs stays empty; both go into the detail
     * request.
     */
    String mSysid = null;String mPid = "";String mTs = "";String mCommentid = "";String mNo = "0";String mCnt = "20";
    Bitmap mDefaultImage;
    Gallery mGallery;
    ImageArrayAdapter mGalleryAdapter;
    View mHeaderView;
    Button mLoadMore;
    ListView mListView;
    ApplicationCommentListAdapter mListAdapter;
    List<GalnovexComment> mListData;
    ImageView mDownloadIV;TextView mDownloadnumTV;
    ImageView mLogoIV;
    TextView mNameTV;RatingBar mStarsTV;TextView mSizeTV;TextView mVersionTV;TextView mUpdatetimeTV;
    TextView mBodyTV;
    TextView mCompanyTV;TextView mContactnameTV;TextView mPhoneTV;TextView mEmailTV;
    Button mApplyBtnBtn;TextView mCommentnumTV;
    GalnovexApplication mGalnovexApplication;
    TextView mTitleText; // 当前屏的标题控件
    DBOperator mDBOperator; // 数据库操作类
    /**
     * Held so getImageDataFromNet can decide whether a request thread is already present.
     */
    ApplicationImageThread mApplicationImageThread;
    /** 屏幕的宽度 */
    int screenWidth;int screenHeight;
    /** title左侧 返回按钮控件 */
    TextView mTitleLeftTV;
    TextView mTitleCenterTV;
    TextView mTitleRightTV;
    
    /** 获取产品截图数据 */
    public static final int UI_REFRESH_APPLICATION_DETAIL_SUC = 101;
    /**
     * Each *_EXCEPTION value is the negation of its *_SUC pair, matching how sendMsg marks a
     * failure by negating what.
     */
    public static final int UI_REFRESH_APPLICATION_DETAIL_EXCEPTION = -101;
    
    /** 刷新截图 */
    public static final int UI_REFRESH_APPLICATION_GALLERY_SUC = 102;
    public static final int UI_REFRESH_APPLICATION_GALLERY_EXCEPTION = -102;
    
    /** 获取评论列表 */
    public static final int UI_REFRESH_APPLICATION_COMMENT_SUC = 1101;
    public static final int UI_REFRESH_APPLICATION_COMMENT_EXCEPTION = -1101;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.productcutimage);
        mContext = this;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A missing extra fails on the next line, where id is read without a null check.
        mGalnovexApplication= getIntent().getParcelableExtra("application");
        mPid = mGalnovexApplication.id;
        init();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		if (mDBOperator != null) { mDBOperator.close(); }// 关闭数据库
		if(mDefaultImage != null && !mDefaultImage.isRecycled() ){ mDefaultImage.recycle(); } // 回收Bitmap
		super.onDestroy();
	}

	/**
	 * 初始化视图和数据
	 */
	private void init()
	{
		// refreshGallery runs before getImageData so bitmaps already on the application appear at
		// once, before any network result.
		initData();
		initView();
		refreshGallery();
		getImageData();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		
	}
	
	private void refreshGallery()
    {
    	// A null or empty array leaves the gallery exactly as the layout defines it.
    	if (mGalnovexApplication.imageBitmaps == null || mGalnovexApplication.imageBitmaps.length <= 0)
    	{
    		return; 
    	}
    	
    	// suc turns true as soon as the loop body runs, that is whenever the array has at least
    	// one slot; slot values are not checked here.
    	boolean suc = false;
    	int len = mGalnovexApplication.imageBitmaps.length;
    	for(int i = 0; i < len; i++)
    	{
    		Bitmap bitmap = mGalnovexApplication.imageBitmaps[i];
    		suc = true;
		}
    	
		if (suc) 
		{
			mGallery.setVisibility(View.VISIBLE);
			// The adapter is built once around imageBitmaps; later calls, such as each
			// GALLERY_SUC, only notify the existing adapter so the Gallery redraws.
			if (mGalleryAdapter == null)
			{
				mGalleryAdapter = new ImageArrayAdapter(mContext,mGalnovexApplication.imageBitmaps, ImageView.ScaleType.FIT_CENTER, mGallery);
				mGallery.setAdapter(mGalleryAdapter);
			}else{
				mGalleryAdapter.notifyDataSetInvalidated();
				mGalleryAdapter.notifyDataSetChanged();
			}
		}
    }
    

    /**
     * 初始化视图
     */
    private void initView()
    {
        mGallery = (Gallery)findViewById(R.id.gallery); // gallery展示控件
    }
    
    private void getImageData()
    {
		// The network check decides whether any request thread is started.
		if (AppNet.isAvailable(mContext))
		{
			// 从网络获取
			getImageDataFromNet();
		}else{
			// 从本地获取
			String[] imageurls = mGalnovexApplication.imageurls;
		}		
    }

	/**
	 * 从网络获取应用数据并刷新界面
	 */
	private void getImageDataFromNet()
	{
		String host = UtilData.getHostServer(mContext) + "/UFService/appstore/detail"; // 获取服务器地址
		String sysid = "00002"; // 系统编号
		// A new request thread starts only when none exists or the previous one reports state 0 or
		// -1; otherwise the current one is left to finish.
		if(mApplicationImageThread == null || mApplicationImageThread.getState() == 0 || mApplicationImageThread.getState() == -1)
		{
			// The same mHandler and application object are passed in so that results reach this
			// screen and its gallery data.
			mApplicationImageThread = new ApplicationImageThread(mHandler,UI_REFRESH_APPLICATION_DETAIL_SUC,host,sysid,mPid,mTs,mDBOperator,mGalnovexApplication);
			new Thread(mApplicationImageThread).start();
		}
	}
	
	private void getGalleryData()
	{
		// imageurls must be set before this runs, since its length is read directly;
		// appDataBuilder sets it from the parsed response.
		String[] imageurls = mGalnovexApplication.imageurls;
		int len = imageurls.length;
		for(int i = 0; i < len; i++)
		{
			String url = imageurls[i];
			if (url == null || url.length() <=0 ) { continue; }
			String name = null;
			try
			{
				// The file name is the text after the last slash, so "x/img/a.png" gives "a.png";
				// if that throws, id "12" and index 3 give "12_3.png".
				name = url.substring(url.lastIndexOf("/") + 1,url.length());
			} catch (Exception e)
			{
				e.printStackTrace();
				name = mGalnovexApplication.id + "_" + i + ".png";
			}
			// All screenshots of one application share this image folder, separate from the apk
			// folder used by the host activity.
			String path = "galnovex/galnovex/application/" + mGalnovexApplication.id + "/image/";
			getGalleryImage(url,path,name,mGalnovexApplication,i);
		}
	}
	
	private void getGalleryImage(String url,String path,String name,GalnovexApplication application,int position)
	{
		// position carries the index into imageurls so the decoded bitmap lands in the matching
		// slot of imageBitmaps.
		YouyouGalleryThread youyouGalleryThread = new YouyouGalleryThread(mHandler, UI_REFRESH_APPLICATION_GALLERY_SUC, mHost, url, path, name, application, position);
		new Thread(youyouGalleryThread).start();
	}
	
	/**
     * 接收后台消息，进行UI刷新
     */
	private  Handler mHandler = new Handler()
    {
		// The Handler was created on the activity's thread without an explicit looper, so messages
		// are handled there and may touch views.
		public void handleMessage(android.os.Message msg)
		{
			String msgstr = msg.getData().getString("msgstr");
			int position  = msg.getData().getInt("position");
			int max  = msg.getData().getInt("max");
			int progress  = msg.getData().getInt("progress");
			switch (msg.what)
			{
				// A successful detail request shows nothing itself; the gallery updates later
				// through GALLERY_SUC messages.
				case UI_REFRESH_APPLICATION_DETAIL_SUC:
					
					break;
				case UI_REFRESH_APPLICATION_GALLERY_SUC:
					refreshGallery();
					break;
				// Negative codes land here: sendMsg turns 101 into -101 on failure or empty data,
				// so its msgstr is shown as a toast.
				default:
					if(msgstr != null && msgstr.length() > 0){ AppShow.showToast(mContext, msgstr, 2000); }
					break;
			}
		};
    };
    
    /**
     * 获取产品详情
     */
	class ApplicationImageThread extends AppThread
	{
		/**
		 * Besides the request inputs, these fields carry the raw JSON and the parsed URL array
		 * from one step to the next.
		 */
		Handler handler;
		int what;
		String host;
		String sysid;
		String pid;
		String ts;String repJson;String[] result;
		DBOperator DBOperator;
		GalnovexApplication application;
	
		public ApplicationImageThread(Handler handler, int what, String host,String sysid, String pid, String ts, DBOperator dBOperator, GalnovexApplication application)
		{
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.sysid = sysid;
			this.pid = pid;
			this.ts = ts;
			this.DBOperator = dBOperator;
			this.application = application;
			repJson = null;result = null;
		}

		@Override
		public void appDataGetter()
		{
			// The raw detail response is stored for appDataBuilder to parse.
			repJson = UtilInterface.galnovexApplicationDetail(host, sysid, pid, ts); // 获取产品详情
		}

		@Override
		public void appDataBuilder()
		{
			// A null parse result leaves application.imageurls unchanged; any non-null array, even
			// an empty one, replaces it.
			result = UtilInterface.galnovexApplicationDetailParse(repJson);
			if (result != null) {
				application.imageurls = result;
			}
		}

		@Override
		public void sendMsg()
		{
			String msgstr = null;
			// A null result is a failure, a non-empty array a success and an empty array means no
			// new data; failure and empty both negate what, for example 101 becomes -101.
			if (result == null) {
				msgstr = "获取产品截图失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result.length > 0) {
				msgstr = "加载成功！";
			} else {
				msgstr = "无最新数据！";
				what = -what;
			}
			Message msg = new Message();
			msg.what = what;
			msg.getData().putString("msgstr", msgstr);
			handler.sendMessage(msg);
		}

		@Override
		public void appDoBackground()
		{
			// Download threads are started from application.imageurls; the URL array is then
			// stored against pid only when both result and DBOperator exist.
			getGalleryData();
			if (result != null && DBOperator != null) {
				DBOperator.updateGalnovexApplicationList(result, pid);
			}
		}
		
	}
	
	/**
     * 下载产品截图
     */
	class YouyouGalleryThread extends AppThread
	{
		Handler handler;
		int what;
		String host;
		String url;String path;String name;int position;
		String filepath;
		GalnovexApplication application;
		/**
		 * suc records whether a usable file path was found, and the later steps check it.
		 */
		boolean suc;
		
		public YouyouGalleryThread(Handler handler, int what, String host,String url, String path, String name, GalnovexApplication application, int position)
		{
			this.handler = handler;
			this.what = what;
			this.host = host;
			this.url = url;
			this.path = path;
			this.name = name;
			this.application = application;
			this.position = position;
			suc = false;
		}

		@Override
		public void appDataGetter()
		{
			// A file is used only with mounted external storage; the path is the storage root, a
			// slash, then path and name, for example
			// ".../galnovex/galnovex/application/12/image/a.png".
			String sdcardState = Environment.getExternalStorageState();// 判断sdcard是否存在
			String sdCardDir = "";
			if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) // 如果有SD卡
			{
				sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
				filepath = sdCardDir + path + name;
				File file = new File(filepath);
				// A file already on the card is reused; otherwise AppIO.urlToFile downloads it and
				// its return value becomes filepath.
				if (file == null || !file.exists())
				{
					// 下载
					filepath = AppIO.urlToFile(url, path, name);
				}  
			}else{
				// 无法获取到sdcard
				filepath = null;
			}
			if (filepath != null && filepath.length() > 0)
			{
				suc = true;
			}else{
				suc = false;
			}
		}

		@Override
		public void appDataBuilder()
		{
			if (suc)
			{
				// The bitmap goes into slot position, so imageBitmaps must already exist with at
				// least position + 1 entries.
				Bitmap img = AppImage.decodeFile(filepath);
				application.imageBitmaps[position] = img;
			}
		}

		@Override
		public void sendMsg()
		{
			// Only successes post a message; a failed image sends nothing, so no toast appears for
			// it.
			if (suc) 
			{
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void appDoBackground()
		{
		}
		
	}

	
    
    
    
}
