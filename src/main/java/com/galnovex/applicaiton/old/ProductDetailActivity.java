/*
 * Shows one application's detail screen: a title bar, a header with logo, name and star rating,
 * and three tabs for introduction, screenshots and comments, each hosting its own activity.
 * onCreate reads the GalnovexApplication passed in and runs init, which prepares data, looks up
 * the views and fills the header. It then builds the tabs, giving every tab activity the same
 * application under the "application" key. The download icon passes the application's url to a
 * Downloader. Bitmaps decoded here, and the DBOperator, are released in onDestroy.
 */
package com.galnovex.applicaiton.old;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.application.common.UtilData;
import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.application.widget.ApplicationCommentListAdapter;
import com.galnovex.application.widget.ImageArrayAdapter;
import com.galnovex.downloader.service.Downloader;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情主界面
 */
public class ProductDetailActivity extends TabActivity
{
    Context mContext;
    String mHost;
    String mType;
    /**
     * mPid is replaced by the application id in onCreate; the other request values keep these
     * defaults in this class.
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
    /**
     * mLogo is kept as a field rather than a local so onDestroy can recycle the bitmap shown in
     * mLogoIV.
     */
    ImageView mLogoIV;Bitmap mLogo;
    TextView mNameTV;RatingBar mStarsTV;TextView mSizeTV;TextView mVersionTV;TextView mUpdatetimeTV;
    TextView mBodyTV;
    TextView mCompanyTV;TextView mContactnameTV;TextView mPhoneTV;TextView mEmailTV;
    Button mApplyBtnBtn;TextView mCommentnumTV;
    GalnovexApplication mGalnovexApplication;
    TextView mTitleText; // 当前屏的标题控件
    DBOperator mDBOperator; // 数据库操作类
    private TabHost mTabHost;
    /** 屏幕的宽度 */
    int screenWidth;int screenHeight;
    /** title左侧 返回按钮控件 */
    TextView mTitleLeftTV;
    /** title中间 文字控件 */
    TextView mTitleCenterTV;
    TextView mTitleRightTV;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.productdetail);
        mContext = this;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The caller must put a GalnovexApplication under the "application" extra, because its id is
        // read on the next line without a null check.
        mGalnovexApplication= getIntent().getParcelableExtra("application");
        mPid = mGalnovexApplication.id;
        // init must follow the read above, since refreshUI fills the header from
        // mGalnovexApplication.
        init();
        
        // One Bundle is shared by all three tab intents, so each tab activity receives the same
        // application under the "application" key.
        Bundle bundle = new Bundle();
		bundle.putParcelable("application", mGalnovexApplication);
		// 本地TabHost
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// Each tab uses an inflated custom view as its indicator, and the label is written into
		// that view's R.id.title child.
		View leftTabbut = getLayoutInflater().inflate(R.layout.tab_application_detail_left, null);
		((TextView)leftTabbut.findViewById(R.id.title)).setText("产品介绍");
		// 设置点击切屏的目标Activity内容
		Intent leftIntent =  new Intent(this,ProductDetailIntroduce.class);
		leftIntent.putExtras(bundle);
		// 设定TabHost Spec
		TabHost.TabSpec leftTabSpec = this.mTabHost.newTabSpec("产品介绍")
				.setIndicator(leftTabbut).setContent(leftIntent);
		// 添加Tab
		mTabHost.addTab(leftTabSpec);
		
		View middleTabbut = getLayoutInflater().inflate(R.layout.tab_application_detail_middle, null);
		((TextView)middleTabbut.findViewById(R.id.title)).setText("产品截图");
		// 设置点击切屏的目标Activity内容
		Intent middleIntent =  new Intent(this,ProductDetailCutimage.class);
		middleIntent.putExtras(bundle);
		// 设定TabHost Spec
		TabHost.TabSpec middleTabSpec = this.mTabHost.newTabSpec("产品截图")
				.setIndicator(middleTabbut).setContent(middleIntent);
		// 添加Tab
		mTabHost.addTab(middleTabSpec);
		
		View rightTabbut = getLayoutInflater().inflate(R.layout.tab_application_detail_right, null);
		((TextView)rightTabbut.findViewById(R.id.title)).setText("评论列表");
		// 设置点击切屏的目标Activity内容
		Intent rightIntent =  new Intent(this,ProductDetailDiscuss.class);
		rightIntent.putExtras(bundle);
		// 设定TabHost Spec
		TabHost.TabSpec rightTabSpec = this.mTabHost.newTabSpec("评论列表")
				.setIndicator(rightTabbut).setContent(rightIntent);
		// 添加Tab
		mTabHost.addTab(rightTabSpec);
		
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
		// Bitmaps are recycled before super.onDestroy, and the isRecycled guard skips any that are
		// already recycled.
		if(mLogo != null && !mLogo.isRecycled()){ mLogo.recycle(); } // 回收Bitmap
		if (mDBOperator != null) { mDBOperator.close(); }// 关闭数据库
		if(mDefaultImage != null && !mDefaultImage.isRecycled() ){ mDefaultImage.recycle(); } // 回收Bitmap
		super.onDestroy();
	}

	/**
	 * 初始化视图和数据
	 */
	private void init()
	{
		// Order matters: initView must run before refreshUI, which writes into mLogoIV, mNameTV
		// and mStarsTV that initView looks up.
		initData();
		initView();
		refreshUI();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		mHost = UtilData.getHostServer(mContext) + "/UFService/appstore/detail"; // 获取服务器地址
		mSysid = "00002"; // 系统编号
		// The default image comes from a different package's R class and is recycled in onDestroy.
		mDefaultImage = AppImage.decodeResource(getResources(), com.galnovex.push.R.drawable.arrow);
		// The null checks stop a repeated call from replacing an open DBOperator or an existing
		// list.
		if (mDBOperator == null)
		{
			mDBOperator = new DBOperator(mContext);// 获取数据库操作类实例
		}
		if (mListData == null) {
			mListData = new ArrayList<GalnovexComment>();
		}
	}
	
	private void refreshUI()
	{
		if (mGalnovexApplication != null)
		{
			// A null result from decodeFile_57_57 leaves the image that the layout already shows.
			mLogo = AppImage.decodeFile_57_57(mGalnovexApplication.logopath);
			if (mLogo != null){ mLogoIV.setImageBitmap(mLogo); }
			mNameTV.setText(mGalnovexApplication.name);
			// score is parsed as an int, so "4" shows 4 stars, while "4.5", an empty string or
			// null throws NumberFormatException and the bar is set to 0.
			try { 
				mStarsTV.setRating(Integer.parseInt(mGalnovexApplication.score));
			} catch (NumberFormatException e) {
				mStarsTV.setRating(0.0f);
			}
		}
	}
	
    /**
     * 初始化视图
     */
    private void initView()
    {
    	mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		// Back simply finishes this activity and returns to whatever started it.
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// 标题的 中间按钮
		mTitleCenterTV = (TextView) findViewById(R.id.center);
		mTitleCenterTV.setText("产品详情");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
					// 点击文字事件
			}
		});
		
		mTitleRightTV = (TextView) findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setTextSize(14);
		// The refresh button starts as GONE, so it takes no space in the title bar.
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// 点击刷新事件
			}
			
		});
        
        mGallery = (Gallery)findViewById(R.id.gallery); // gallery展示控件
        mListView = (ListView)findViewById(R.id.listview); // 展示列表
        
        mLogoIV = (ImageView)findViewById(R.id.logo);
        mDownloadIV = (ImageView)findViewById(R.id.download);
        mDownloadnumTV = (TextView)findViewById(R.id.downloadnum);
        mNameTV = (TextView)findViewById(R.id.name);
        mStarsTV = (RatingBar)findViewById(R.id.stars);
        mSizeTV = (TextView)findViewById(R.id.size);
        mVersionTV = (TextView)findViewById(R.id.version);
        mUpdatetimeTV = (TextView)findViewById(R.id.updatetime);
        mBodyTV = (TextView)findViewById(R.id.body);
        mCompanyTV = (TextView)findViewById(R.id.company);
        mContactnameTV = (TextView)findViewById(R.id.contactname);
        mPhoneTV = (TextView)findViewById(R.id.phone);
        mEmailTV = (TextView)findViewById(R.id.email);
        mApplyBtnBtn = (Button)findViewById(R.id.apply);
        mCommentnumTV = (TextView)findViewById(R.id.commentnum);
        
        // Each tap shows a toast, builds a new Downloader and calls getFile again with the
        // application's url.
        mDownloadIV.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					AppShow.showToast(mContext, "安装包下载中...",2000);
					// The APK goes to a per-application folder. For example, id "12" gives
					// "galnovex/galnovex/application/12/apk/".
					String path = "galnovex/galnovex/application/" + mGalnovexApplication.id + "/apk/";
					new Downloader().getFile(mContext,path, mGalnovexApplication.url);
				}
			}
	    );
    }
    
    
    
}
