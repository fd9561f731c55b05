/*
 * Shows the detail screen for one application passed in the launching intent under "application",
 * fills the header views from it, then loads screenshots and comments on background workers. The
 * detail worker fetches the screenshot URL list, stores it on the shared GalnovexApplication and
 * in the database, and starts one gallery worker per URL. Each gallery worker decodes its image
 * into the application's imageBitmaps slot. The comment worker replaces mListData. All workers
 * report to mHandler on the UI thread with a message code, negated when the request failed or
 * returned nothing.
 */
package com.galnovex.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppNet;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;
import com.galnovex.groupclient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDetail extends Activity {
	
	public static final int UI_REFRESH_APPLICATION_DETAIL_SUC = 101;
	/**
	 * Failure codes are the negated success codes. A worker that fails sends, for example, -101
	 * instead of 101, which falls into the handler's default branch and only shows the toast text.
	 */
	public static final int UI_REFRESH_APPLICATION_DETAIL_EXCEPTION = -UI_REFRESH_APPLICATION_DETAIL_SUC;
	
	public static final int UI_REFRESH_APPLICATION_GALLERY_SUC = 102;
	public static final int UI_REFRESH_APPLICATION_GALLERY_EXCEPTION = -UI_REFRESH_APPLICATION_GALLERY_SUC;
	
	public static final int UI_REFRESH_APPLICATION_COMMENT_SUC = 1101;
	public static final int UI_REFRESH_APPLICATION_COMMENT_EXCEPTION = -UI_REFRESH_APPLICATION_COMMENT_SUC;
	
	Context mContext;
	
	Bitmap mDefaultImage;
	
	int screenWidth;
	int screenHeight;
	
	/**
	 * Query parameters sent to the server. mSysid is set in initData and mPid comes from the
	 * intent's application. mCommentid is the comment paging cursor kept by refreshList. mNo and
	 * mCnt go out as pno and pcnt.
	 */
	String mSysid = null;
	String mPid = "";
	String mTs = "";
	String mCommentid = "";
	String mNo = "0";
	String mCnt = "20";
	
	
	View mHeaderView;
	TextView mTitleText;
	
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	
	Button mLoadMore;
    
	ImageView mLogoIV;
	TextView mNameTV;
	RatingBar mStarsTV;
	TextView mVersionTV;
	TextView mSizeTV;
	TextView mDownloadnumTV;
	TextView mUpdatetimeTV;
	ImageView mDownloadIV;
	
    TextView mBodyTV;
    
    TextView mCompanyTV;
    TextView mContactnameTV;
    TextView mPhoneTV;
    TextView mEmailTV;
    Button mApplyBtnBtn;
	
	TextView mCommentnumTV;
    
    ApplicationImageThread mApplicationImageThread;
    ApplicationCommentThread mApplicationCommentThread;
    
    ApplicationCommentListAdapter mListAdapter;
    
    Gallery mGallery;
	ImageArrayAdapter mGalleryAdapter;
	
	ListView mListView;
	
	GalnovexApplication mGalnovexApplication;
    List<GalnovexComment> mListData;
    
    DBOperator mDBOperator;
	
    String mHost;
    String mType;
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏掉整个窗口的标题栏
        setContentView(R.layout.detail_application); // 指定Activity的layout资源
        mContext = this;
        
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
        // The intent must carry a GalnovexApplication under "application", because its id is read
        // straight away as the product id for every request.
        mGalnovexApplication = getIntent().getParcelableExtra("application");
        mPid = mGalnovexApplication.id;
        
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
    	
    	// Releases the database helper and the decoded default logo that initData created.
    	// isRecycled keeps the bitmap from being recycled twice.
    	if (mDBOperator != null) {
			mDBOperator.close();
		}
    	
    	if (mDefaultImage != null && !mDefaultImage.isRecycled()) {
			mDefaultImage.recycle();
		}
		super.onDestroy();
    }
    
    /** 初始化 */
	private void init() {
		// The order matters. initData creates the DBOperator and the comment list that the workers
		// are handed, and initView binds the views that refreshUI writes into, before the two
		// network fetches start.
		initData();
		initView();
		refreshUI();
		getImageData();
		getCommentListDataFromNet();
	}

	/** 初始化数据 */
	public void initData() {
		// The detail endpoint is kept in mHost for the detail worker and is also passed to each
		// gallery worker. The comment endpoint is built separately in getCommentListDataFromNet.
		mHost = UtilData.getHostServer(mContext) + "/UFService/appstore/detail";
		mSysid = "00002";
		
		mDefaultImage = AppImage.decodeResource(getResources(), R.drawable.app_logo_114);
		
		// Guarded so that repeated calls reuse the existing helper and list instead of replacing
		// objects that running workers may already hold.
		if (mDBOperator == null) {
			mDBOperator = new DBOperator(mContext);
		}
		
		if (mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
	}

	/**
	 * Clears the paging cursor and the loaded comments, and tells the adapter, so the next comment
	 * request starts with an empty commentid.
	 */
	public void refresh() {
		mCommentid = "";
		mListData.clear();
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	/** 初始化视图 */
	private void initView() {
		mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
		mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
		mTitleCenterTV.setText("产品详情");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
		mTitleRightTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14f);
		mTitleRightTV.setVisibility(View.VISIBLE);
		// Refresh re-runs both fetches. Each fetch starts a new worker only when its previous
		// worker's state allows it, so repeated taps while loading do not stack requests.
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageData();
				getCommentListDataFromNet();
			}
		});
		
		mGallery = (Gallery) findViewById(com.galnovex.groupclient.R.id.gallery);
		mListView = (ListView) findViewById(com.galnovex.groupclient.R.id.listview);
		
		mLogoIV = (ImageView) findViewById(com.galnovex.groupclient.R.id.logo);
		mDownloadIV = (ImageView) findViewById(com.galnovex.groupclient.R.id.download);
		mDownloadnumTV = (TextView) findViewById(com.galnovex.groupclient.R.id.downloadnum);
		mNameTV = (TextView) findViewById(com.galnovex.groupclient.R.id.name);
		mStarsTV = (RatingBar) findViewById(com.galnovex.groupclient.R.id.stars);
		mSizeTV = (TextView) findViewById(com.galnovex.groupclient.R.id.size);
		mVersionTV = (TextView) findViewById(com.galnovex.groupclient.R.id.version);
		mUpdatetimeTV = (TextView) findViewById(com.galnovex.groupclient.R.id.updatetime);
		
		mBodyTV = (TextView) findViewById(com.galnovex.groupclient.R.id.body);
		
		mCompanyTV = (TextView) findViewById(com.galnovex.groupclient.R.id.company);
		mContactnameTV = (TextView) findViewById(com.galnovex.groupclient.R.id.contactname);
		mPhoneTV = (TextView) findViewById(com.galnovex.groupclient.R.id.phone);
		mEmailTV = (TextView) findViewById(com.galnovex.groupclient.R.id.email);
		
		mApplyBtnBtn = (Button) findViewById(com.galnovex.groupclient.R.id.apply);
		
		mCommentnumTV = (TextView) findViewById(com.galnovex.groupclient.R.id.commentnum);
	}
	
	/**
	 * 设置按钮是否有效
	 * 
	 * @param enabled
	 */
	private void setEnabled(boolean enabled) {
		mLoadMore.setEnabled(enabled);
	}

	private void openAirticleDetail(GalnovexApplication article) {

	}
	
	private void refreshUI() {
		if (mGalnovexApplication != null) {
			
			mLogoIV.setImageBitmap(mGalnovexApplication.logo);
			// Shows the download count with a trailing plus, for example 500 becomes "500+".
			mDownloadnumTV.setText(mGalnovexApplication.downloadnum + "+");
			mNameTV.setText(mGalnovexApplication.name);
			
			try {
				// The score must be a whole number. "4" gives four stars, while "4.5", an empty
				// string or null throws NumberFormatException and shows zero stars.
				mStarsTV.setRating(Integer.parseInt(mGalnovexApplication.score));
			} catch (NumberFormatException e) {
				mStarsTV.setRating(0f);
			}
			
			mSizeTV.setText(mGalnovexApplication.size);
			mVersionTV.setText(mGalnovexApplication.version);
			mUpdatetimeTV.setText(mGalnovexApplication.updatetime);
			
			mBodyTV.setText(mGalnovexApplication.body);
			
			mCompanyTV.setText("公司：" + mGalnovexApplication.company);
			mContactnameTV.setText("联系：" + mGalnovexApplication.contactname);
			mPhoneTV.setText("电话：" + mGalnovexApplication.phone);
			mEmailTV.setText("邮箱：" + mGalnovexApplication.email);
			
		}
	}
	
	private void refreshGallery() {
		// The gallery is shown as soon as the bitmap array has at least one slot. Slots still null
		// are handed to the adapter as they are.
		if (mGalnovexApplication.imageBitmaps != null && mGalnovexApplication.imageBitmaps.length > 0) {
				boolean suc = false;
				
				int len = mGalnovexApplication.imageBitmaps.length;
				
				for (int i=0; i<len; i++) {
					Bitmap bitmap = mGalnovexApplication.imageBitmaps[i];
					suc = true;
				}
				
				if (suc) {
					mGallery.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGallery.getLayoutParams();
					// The gallery is sized to two thirds of the screen height, for example 1920 px
					// gives 1280 px.
					params.height = screenHeight * 2 / 3;
					mGallery.setLayoutParams(params);
					// The adapter is built once over the application's own bitmap array. Later
					// calls only notify it, so bitmaps written into that array by gallery workers
					// show up on the next refresh.
					if (mGalleryAdapter == null) {
						mGalleryAdapter = new ImageArrayAdapter(
								mContext, 
								mGalnovexApplication.imageBitmaps, 
								ImageView.ScaleType.FIT_CENTER, 
								mGallery);
						mGallery.setAdapter(mGalleryAdapter);
						
					} else {
						mGalleryAdapter.notifyDataSetInvalidated();
						mGalleryAdapter.notifyDataSetChanged();
					}
				}
		}
	}
	
	/**
	 * The adapter wraps mListData itself, so the comment worker's in-place clear and addAll are
	 * what the list shows.
	 */
	private void refreshList() {
		if (mListAdapter == null) {
			mListAdapter = new ApplicationCommentListAdapter(
					mContext, 
					mListData, 
					com.galnovex.groupclient.R.layout.list_application_comment_item);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetInvalidated();
			mListAdapter.notifyDataSetChanged();
		}
		// The cursor becomes the id of the last loaded comment, for example ids a, b, c give "c".
		// An empty list resets it to empty, and the next comment request is built with that value.
		if (mListData != null && mListData.size() > 0) {
			mCommentid = mListData.get(mListData.size()-1).id;
		} else {
			mCommentid = "";
		}
	}
	
	private void getImageData() {
		boolean netAvailable = AppNet.isAvailable(mContext);
		// The network fetch starts only when AppNet reports a connection.
		if (netAvailable) {
			getImageDataFromNet();
		} else {
			String[] imageurls = mGalnovexApplication.imageurls;
		}
	}

	/** 启动产品截图获取线程（状态 0 / -1 表示上一线程已结束） */
	private void getImageDataFromNet() {
		
		if (mApplicationImageThread == null 
				|| mApplicationImageThread.getState() == 0 
				|| mApplicationImageThread.getState() == -1) {
			// The worker copies mTs, mPid and the shared application object when it is built, so
			// later field changes do not affect a running request.
			mApplicationImageThread = new ApplicationImageThread(
					mHandler, 
					UI_REFRESH_APPLICATION_DETAIL_SUC, 
					mHost, mSysid, mPid, mTs, mDBOperator, mGalnovexApplication);
			new Thread(mApplicationImageThread).start();
		}
	}

	/** 启动产品评论获取线程（状态 0 / -1 表示上一线程已结束） */
	private void getCommentListDataFromNet() {
		String host = UtilData.getHostServer(mContext) + "/UFService/appstore/productcomment";
		
		if (mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
		
		if (mApplicationCommentThread == null 
				|| mApplicationCommentThread.getState() == 0 
				|| mApplicationCommentThread.getState() == -1) {
			// mCommentid is captured here, so the cursor used is the one refreshList last set.
			mApplicationCommentThread = new ApplicationCommentThread(
					mHandler, UI_REFRESH_APPLICATION_COMMENT_SUC, 
					host, mNo, mCnt, mPid, mCommentid, mDBOperator);
			new Thread(mApplicationCommentThread).start();
		}
	}

	
	/**
	 * Runs on the detail worker, through its appDoBackground, after the URL list has been stored
	 * on the application. Empty or null URLs are skipped, and each remaining URL keeps its index
	 * so that its image lands in the matching bitmap slot.
	 */
	private void getGalleryData() {
		String[] imageurls = mGalnovexApplication.imageurls;
		int len = imageurls.length;
		for (int i=0; i<len; i++) {
			String url = imageurls[i];
			if (url != null && url.length()>0) {
				String name;
				try {
					// The file name is the text after the last "/", for example "a/b/shot1.png"
					// gives "shot1.png". A URL without "/" gives lastIndexOf -1, so the whole URL
					// becomes the name.
					name = url.substring(url.lastIndexOf("/")+1, url.length());
				} catch (Exception e) {
					e.printStackTrace();
					name = mGalnovexApplication.id + "_" + i + ".png";
				}
				// Images are cached per product under this path, relative to external storage,
				// which lets the gallery worker reuse a file that is already downloaded.
				String path = "galnovex/galnovex/application/" + mGalnovexApplication.id + "/image/";
				getGalleryImage(url, path, name, mGalnovexApplication, i);
			}
		}
	}

	/**
	 * Each call starts its own thread without the state check the other two fetches use, so every
	 * URL is loaded in parallel.
	 */
	private void getGalleryImage(String url, String path, String name, GalnovexApplication application, int position) {
		YouyouGalleryThread thread = new YouyouGalleryThread(mHandler, UI_REFRESH_APPLICATION_GALLERY_SUC, 
				mHost, url, path, name, application, position);
		new Thread(thread).start();
	}

	/**
	 * Worker that fetches one page of comments for a product. Its parameters are fixed at
	 * construction, and its parsed result decides both the list update and the message code.
	 */
	class ApplicationCommentThread extends AppThread {
		
		Handler handler;
		int what;
		
		String host;
		String pno;
		String pcnt;
		String pid;
		String commentid;
		DBOperator DBOperator;
		
		String repJson;
		List<GalnovexComment> result;
		
		public ApplicationCommentThread(final Handler handler, int what, final String host, 
				final String pno, final String pcnt, final String pid, 
				final String commentid, final DBOperator DBOperator) {
			
			this.handler = handler;
			this.what = what;
			
			this.host = host;
			this.pno = pno;
			this.pcnt = pcnt;
			this.pid = pid;
			this.commentid = commentid;
			this.DBOperator = DBOperator;
			
			this.repJson = null;
			this.result = null;
		}

		@Override
		public void appDataGetter() {
			repJson = UtilInterface.galnovexCommentList(host, pid, commentid, pno, pcnt);
		}

		@Override
		public void appDataBuilder() {
			// The parsed result is null when the request or parsing failed and empty when the
			// server returned no comments. sendMsg relies on this distinction.
			result = UtilInterface.galnovexCommentListParse(pid, repJson);
			if (result != null && result.size() > 0) {
				
				// The fetched comments replace the list rather than being appended to it, on the UI
				// thread, where the adapter is told; no new comments leave the list as it is.
				handler.post(new Runnable() {
					public void run() {
						mListData.clear();
						mListData.addAll(result);
						if (mListAdapter != null) {
							mListAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

		@Override
		public void appDoBackground() {
			
		}

		@Override
		public void sendMsg() {
			String msgstr;
			
			// The result maps to messages as follows: null sends -1101 with a failure toast, a
			// non-empty list sends 1101 so the handler refreshes the list and toasts success, and
			// an empty list sends -1101 with a "no new data" toast only.
			if (result == null) {
				msgstr = "获取产品评论失败，请检查网络后重新尝试！";
				what = -what;
			} else if (result.size() > 0) {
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
		
	}
	
	/**
	 * Worker that fetches a product's detail, which is parsed into a screenshot URL array. It
	 * stores that array on the shared application and in the database, then starts the screenshot
	 * downloads.
	 */
	class ApplicationImageThread extends AppThread {
		
		Handler handler;
		int what;
		
		String host;
		String sysid;
		String pid;
		String ts;
		DBOperator DBOperator;
		GalnovexApplication application;
		
		String repJson;
		String[] result;
		
		public ApplicationImageThread(final Handler handler, int what, final String host, 
				final String sysid, final String pid, final String ts, 
				final DBOperator DBOperator, final GalnovexApplication application) {
			
			this.handler = handler;
			this.what = what;
			
			this.host = host;
			this.sysid = sysid;
			this.pid = pid;
			this.ts = ts;
			this.DBOperator = DBOperator;
			this.application = application;
			
			this.repJson = null;
			this.result = null;
		}

		@Override
		public void appDataGetter() {
			repJson = UtilInterface.galnovexApplicationDetail(host, sysid, pid, ts);
		}

		@Override
		public void appDataBuilder() {
			result = UtilInterface.galnovexApplicationDetailParse(repJson);
			if (result != null) {
				// Writing the URLs onto the shared application object is what makes them visible
				// to getGalleryData.
				application.imageurls = result;
			}
			
		}

		@Override
		public void appDoBackground() {
			// The database copy is updated only when parsing succeeded and a DBOperator was
			// supplied.
			getGalleryData();
			if (result != null && DBOperator != null) {
				DBOperator.updateGalnovexApplicationList(result, pid);
			}
		}

		@Override
		public void sendMsg() {
			String msgstr;
			
			// A non-empty array sends 101, which the handler does not act on. A null result or an
			// empty array sends -101, which only shows the message text.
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
		
	}
	
	/**
	 * Worker that makes sure one screenshot exists as a local file and decodes it into its slot of
	 * the application's bitmap array, then asks the UI to redraw the gallery.
	 */
	class YouyouGalleryThread extends AppThread {

		Handler handler;
		int what;
		
		String host;
		String url;
		String path;
		String name;
		GalnovexApplication application;
		int position;
		
		String filepath;
		
		boolean suc;

		public YouyouGalleryThread(Handler handler, int what, String host,
				String url, String path, String name, GalnovexApplication application, int position) {
			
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
		public void appDataGetter() {
			
			// 判断是否挂载了SD卡
			final String state = Environment.getExternalStorageState();
			// Files are stored only when external storage is mounted, at the storage root plus
			// path plus name. An existing file is reused. Otherwise AppIO.urlToFile supplies the
			// path, and a null or empty path counts as failure.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + path + name;
				File file = new File(filepath);
				if (!file.exists()) {
					filepath = AppIO.urlToFile(url, path, name);
				}
			} else {
				filepath = null;
			}
			if (filepath != null && filepath.length()>0) {
				suc = true;
			} else {
				suc = false;
			}
		}

		@Override
		public void appDataBuilder() {
			if (suc) {
				// The bitmap array must already have a slot at this position, which is the URL's
				// index in imageurls.
				application.imageBitmaps[position] = AppImage.decodeFile(filepath);				
			}
		}

		@Override
		public void appDoBackground() {
		}

		@Override
		public void sendMsg() {
			// Only a successful image sends a message (102, which triggers refreshGallery). A
			// failed image is dropped without a toast.
			if (suc) {
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
		
	}
	
    /**
     * The handler is created during activity construction on the main thread, so every worker
     * message and posted Runnable is handled on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgstr = msg.getData().getString("msgstr");
			int position = msg.getData().getInt("position");
			int max = msg.getData().getInt("max");
			int progress = msg.getData().getInt("progress");
			
			switch (msg.what) {
			case UI_REFRESH_APPLICATION_COMMENT_SUC:
				refreshList();
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			
			// No UI change here. The gallery is refreshed by the per-image 102 messages sent by
			// the gallery workers instead.
			case UI_REFRESH_APPLICATION_DETAIL_SUC:
				break;
				
			case UI_REFRESH_APPLICATION_GALLERY_SUC:
				refreshGallery();
				break;
			
			// All negative codes arrive here, so a failure or an empty result only shows the
			// worker's message text.
			default:
				if (msgstr != null && msgstr.length() > 0) {
					AppShow.showToast(mContext, msgstr, 2000);
				}
				break;
			}
		};
	};

}
