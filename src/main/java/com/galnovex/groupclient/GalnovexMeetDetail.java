/*
 * Displays the page at the article's url in an embedded WebView. onCreate reads the "article"
 * parcelable, then init runs initData, initView and refreshUI in that order, so the views exist
 * before the page loads. The "我要参会" title button appears only when the article's isjoin is "1" and
 * opens GalnovexMeetApply. Links open inside the same WebView, the back key walks its history
 * first, and the WebView cache is cleared when the activity is destroyed.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovex.groupclient.model.GalnovexArticle;

/**
 * Shows a meeting page in a WebView. It expects a GalnovexArticle as the "article" extra; initView
 * and refreshUI dereference it, so a missing extra throws NullPointerException.
 */
public class GalnovexMeetDetail extends Activity {

	Context mContext;
	
	GalnovexArticle mArticle;
	
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_meet);
		
		mContext = this;
		// getParcelableExtra returns null when the extra is missing, and this value is
		// dereferenced later without a check.
		mArticle = this.getIntent().getParcelableExtra("article");
		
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
		// Passing true to clearCache also deletes the WebView's cached files on disk, not only the
		// in-memory cache.
		if (mWebView != null) {
			mWebView.clearCache(true);
		}
		
		super.onDestroy();
		
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history when it has any, and then the key is used
		// up, as on the article pages.
		if(keyCode==KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Initialize data and ui
	 */
	private void init() {
		initData();
		initView();
		refreshUI();
	}
	
	/**
	 * Initialize data
	 */
	private void initData() {
	}
	
	/**
	 * Initialize ui
	 */
	private void initView(){
		//Title-Left
		mTitleLeftTV = (TextView) findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//back
				finish();
			}
		});
		//Title-Center
		mTitleCenterTV = (TextView) findViewById(R.id.center);
        mTitleCenterTV.setText("会议详情");
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(0xffffffff);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
        //Title-Right
        mTitleRightTV = (TextView) findViewById(R.id.right);
        mTitleRightTV.setBackgroundResource(R.drawable.title_btn_text_selector);
        mTitleRightTV.setText("我要参会");
        mTitleRightTV.setGravity(Gravity.CENTER);
        mTitleRightTV.setTextColor(0xffffffff);
        mTitleRightTV.setTextSize(9);
        mTitleRightTV.setVisibility(View.VISIBLE);
        // This check overrides the VISIBLE set just above: only an isjoin of exactly "1" shows the
        // button, and null or any other value hides it.
        if("1".equals(mArticle.isjoin)){
        	mTitleRightTV.setVisibility(View.VISIBLE);
        }else{
        	mTitleRightTV.setVisibility(View.GONE);
        }
        mTitleRightTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//me apply
				Intent intent = new Intent(GalnovexMeetDetail.this.mContext, GalnovexMeetApply.class);
				// The article id is sent as "id", which GalnovexMeetApply reads as meetId.
				intent.putExtra("id", mArticle.id);
				GalnovexMeetDetail.this.startActivity(intent);
			}
		});
        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is enabled so that scripted meeting pages can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8"); 
        // Using a wide viewport together with overview mode makes the page start zoomed out to fit
        // the screen width, and the zoom settings below let the user zoom back in.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // Each link is loaded into this same WebView and true is returned, so navigation stays in
        // the app and builds the history that onKeyDown steps back through.
        mWebView.setWebViewClient(new WebViewClient() { 
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	             view.loadUrl(url); 
	             return true; 
	        } 
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
        });
        mWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//阻止屏蔽分发该事件
			}
		});
	}
	
	private void refreshUI(){
		// Only the page load does anything here; refreshGallery and refreshList have empty bodies.
		mWebView.loadUrl(mArticle.url);
		refreshGallery();
		refreshList();
	}
	
	private void refreshGallery(){
	}
	
	private void refreshList(){
	}
	
	private void getGalleryData(){
	}
	
	private void getListData(){
	}

}
