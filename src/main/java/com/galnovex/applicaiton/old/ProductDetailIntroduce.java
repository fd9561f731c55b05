/*
 * Shows the static details of a product passed in the launching Intent: size, version, update
 * time, description body and company. No network request is made; onCreate reads the
 * GalnovexApplication extra and init fills five TextViews from it once. initView must run before
 * refreshUI because refreshUI writes into the views it finds.
 */
package com.galnovex.applicaiton.old;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovex.application.database.DBOperator;
import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.application.model.GalnovexComment;
import com.galnovex.application.widget.ApplicationCommentListAdapter;
import com.galnovex.application.widget.ImageArrayAdapter;
import com.galnovex.groupclient.R;

import java.util.List;

public class ProductDetailIntroduce extends Activity {

	ImageArrayAdapter mGalleryAdapter;
	ApplicationCommentListAdapter mListAdapter;
	View mHeaderView;
	ListView mListView;
	ImageView mLogoIV;
	TextView mNameTV;
	TextView mTitleText; 
	TextView mSizeTV;
	TextView mVersionTV;
	TextView mUpdatetimeTV;
	TextView mDownloadnumTV;
	TextView mCommentnumTV;
	ImageView mDownloadIV;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	RatingBar mStarsTV;
	TextView mContactnameTV;
	TextView mEmailTV;
	TextView mPhoneTV;
	TextView mBodyTV;
	TextView mCompanyTV;
	Button mApplyBtnBtn;
	Button mLoadMore;
	Gallery mGallery;

	DBOperator mDBOperator;

	String mSysid = null;
	String mPid = "";
	String mTs = "";
	String mCommentid = "";
	String mNo = "0";
	String mCnt = "20";

	Context mContext;

	GalnovexApplication mGalnovexApplication;
	

	int screenWidth;
	int screenHeight;
	String mHost;
	String mType;
	String mGalleryPath;
	Bitmap mDefaultImage;
	List<GalnovexComment> mListData;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.productintroduce);
		//接受外部参数
		mContext = this;
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The launching Intent must carry a GalnovexApplication under the key application; reading
		// its id on the next line requires the extra to be present.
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
		// Each resource is released only if it was set, and the bitmap only if it is not already
		// recycled.
		if (mDBOperator != null) {
			mDBOperator.close();
		}
		if (mDefaultImage != null && !mDefaultImage.isRecycled()) {
			mDefaultImage.recycle();
		}
		super.onDestroy();
	}
	/*
	 * 初始化VIEW和DATA
	 */
	private void init() {
		initData();
		initView();
		refreshUI();
	}

	public void initData() {
	}
	private void refreshUI() {
		// Only the model is checked here; each field is passed to setText as stored, and the views
		// must already have been found by initView.
		if(mGalnovexApplication != null) {
			mSizeTV.setText(mGalnovexApplication.size);
			mVersionTV.setText(mGalnovexApplication.version);
			mUpdatetimeTV.setText(mGalnovexApplication.updatetime);
			mBodyTV.setText(mGalnovexApplication.body);
			mCompanyTV.setText(mGalnovexApplication.company);
		}
		
	}

	private void initView() {
		// Each lookup must match an id in the productintroduce layout set in onCreate, or the
		// later setText on that view fails.
		mSizeTV = ((TextView) findViewById(R.id.size));
		mVersionTV = ((TextView) findViewById(R.id.version));
		mUpdatetimeTV = ((TextView) findViewById(R.id.updatetime));
		mBodyTV = ((TextView) findViewById(R.id.body));
		mCompanyTV = ((TextView) findViewById(R.id.company));
		// Lets a long description scroll inside its own TextView instead of being cut off at the
		// view's height.
		mBodyTV.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

}
