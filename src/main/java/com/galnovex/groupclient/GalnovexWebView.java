/*
 * Shows one article page in a WebView: the page address comes from the launching intent's "url"
 * extra, and a title bar and a blocking loading dialog sit around it. onCreate calls init, which
 * runs initView to find the widgets, configure the WebView and show the dialog, and then refreshUI
 * to start loading or report a bad address. The share helpers fill the mShareTitle, mShareContent
 * and mShareImagePath fields from mArticle and a page screenshot. A chain of dialogs then hands
 * those fields to AppShare: first the list of share ways, and for WeChat a second choice between
 * friend and moments.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.groupclient.model.GalnovexArticle;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.share.AppShare;

import java.io.File;

public class GalnovexWebView extends Activity{

	/**
	 * Tag passed to Log calls in this class.
	 */
	public static String LAG = "--GalnovexWebView--";

	
	Context mContext; //上下文，GalnovexWebView
	
	String mUrl;   //网页链接地址
	/**
	 * Source of title, url, idea and id for every share helper below.
	 */
	GalnovexArticle  mArticle; //当前文章
	WebView mWebView; //网页显示
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;

	ImageView mClosed;
	RelativeLayout mOpenned;
	RatingBar mStars;
	TextView mAuthor;
	Button mShare;
	TextView mSource;
	ProgressBar progress_doing;
	ProgressDialog progressDialog;
	/** 
     * onCreate & onResume & onPause & onStop & onDestroy & onRestart
     * 
     */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //无标题
		setContentView(R.layout.detail_article);
		mContext = this;
		
		// May be null when the intent lacks the extra; refreshUI handles that case.
		mUrl = this.getIntent().getStringExtra("url");
		init();
		AppShow.cancelAll(mContext);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Passing true also deletes the WebView's disk cache files, not only the in-memory cache.
		if(mWebView!=null){
			mWebView.clearCache(true); // 退出时清除网页缓存
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first, and only leaves the activity once there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
            mWebView.goBack();  
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void showDialog() {
        // Created once and reused, so repeated calls show the same dialog instead of stacking new
        // ones.
        if(progressDialog==null ) {
        	progressDialog = new ProgressDialog(mContext);
        	progressDialog.setTitle(null);
        	progressDialog.setMessage("加载中...");
        	progressDialog.setIndeterminate(true);
        	// The user cannot dismiss it, so it stays until a page finishes loading or the address is found empty.
        	progressDialog.setCancelable(false);
        }  
        progressDialog.show();
    }
	
	
	/**
	 * 初始化,  mWebView 也在其中
	 */
	private void init(){
		// The order matters: refreshUI uses mWebView and progressDialog, and initView creates
		// both.
		initData();
		initView();
		refreshUI();
	}
	
	/**
	 * 初始化Data
	 */
	private void initData(){
	}
	
	/**
	 * 初始化，mWebView 也在其中
	 */
	private void initView(){
	 
		mTitleLeftTV = (TextView)findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.VISIBLE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleCenterTV = (TextView)findViewById(R.id.center);
		mTitleCenterTV.setText("文章详情");
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "欢迎使用星河acme移动应用！", Toast.LENGTH_SHORT).show();
			}
		});
		mTitleRightTV = (TextView)findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_discussnum_selector);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.RED);
		mTitleRightTV.setTextSize(8);
		// Hidden; its click handler does nothing.
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});

		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// File access is turned off while scripts are on.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setPluginsEnabled(true);
		//字符集编码设置
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// 缩放操作
		mWebView.getSettings().setUseWideViewPort(true);//设定支持viewport
		// With the wide viewport on, this starts pages zoomed out so their full width fits the
		// screen.
		mWebView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
		mWebView.getSettings().setBuiltInZoomControls(true);//显示缩放按钮
		mWebView.getSettings().setSupportZoom(true);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below in every branch keeps every link click inside this activity
				// or a media player, never an outside browser.
				Log.i(LAG, "  --webview.url= "+url);
				// mp4 链接用视频方式打开
				if(url.endsWith(".mp4")){
					AppOpenIntent.openVideo(mContext, url);
					return true;
				}else if(url.endsWith(".mp3")){
					AppOpenIntent.openAudio(mContext, url);
					return true;
				}
				// Other links load in this same WebView, so they join its back history.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including later link navigations; dismissing a
				// dialog that is not showing has no effect.
				progressDialog.dismiss();
			}

			// 加载出错时，提示
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				AppShow.showToast(mContext, "加载失败！\n"+description, 3000);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Only forwards to the default handling; progress is not shown anywhere.
		mWebView.setWebChromeClient(new WebChromeClient(){
			// 网页进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mClosed = (ImageView)findViewById(R.id.closed);
		mOpenned = (RelativeLayout)findViewById(R.id.openned);
		mStars = (RatingBar)findViewById(R.id.stars);
		mAuthor = (TextView)findViewById(R.id.author);
		mShare = (Button)findViewById(R.id.share);
		mSource = (TextView)findViewById(R.id.source);
		// The rating, author, share and source panels stay hidden in this screen.
		mClosed.setVisibility(View.GONE);
		mOpenned.setVisibility(View.GONE);
		
		progress_doing = (ProgressBar)findViewById(R.id.progress_doing);
		progress_doing.setVisibility(View.GONE);
		
		// Shown before refreshUI starts the load, so onPageFinished or the empty-address branch
		// can close it.
		showDialog();
	}
	
	/**
	 * 刷新UI数据表现
	 */
	private void refreshUI(){
		// A null or empty URL is never loaded; a toast is shown and the loading dialog is dismissed.
		if(mUrl!=null && mUrl.length()>0) mWebView.loadUrl(mUrl);
		else {
			AppShow.showToast(mContext, "文章地址出错！", 3000);
			progressDialog.dismiss();
		}
		
		// Both refresh methods have empty bodies.
		refreshGallery();
		refreshList();
	}

	/**
	 * 刷新Gallery
	 */
	private void refreshGallery(){
		
	}
	private void refreshList(){
		
	}
	
	/**
	 * 获取Gallery数据
	 */
	private void getGalleryData(){
	
	}
	/**
	 * 获取List数据
	 */
	private void getListData(){
		
	}

	/**
	 * 基于文章生成分享的文字内容
	 * way配置，0-新浪微博, 1-腾讯微博, 2-微信, 4-邮箱
	 */
	String mShareTitle;          //分享的标题
	String mShareContent;        //分享的文字内容
	String mShareImagePath;      //文章中截图-logo的path
	
	/**
	 * Cuts the share text to 140 characters by trimming the idea. totalcount is the length of the
	 * fixed parts, counting the idea label and "..." as 8, minus 140. Example: a title part of 30
	 * and a url part of 50 give 30+50+8-140 = -52, so the idea is cut to its first 52 characters,
	 * or kept whole if it is shorter.
	 */
	private void buildShareContent(String way){ 
		mShareTitle = mArticle.title;
		String title = "文章标题："+mArticle.title+"。"; 
		String idea = "浓缩观点：...";
		String url = "链接地址："+mArticle.url+" [星河acme推荐]" ;
		
		//mShareContent = 文章标题：mArticle.title。浓缩观点：mArticle.idea... 链接地址：mArticle.url
		int totalcount = title.length()+url.length()+idea.length()-140;
		// At ten or more characters over the limit, the idea is dropped and only the title and
		// link are sent.
		if(totalcount>=10){
			mShareContent = title + url;
		}else{
			int need = mArticle.idea.length();
			// need ends as the smaller of the idea length and the room left, -totalcount.
			if(need>=-totalcount){
				int index = -totalcount;
				need=index;
			}
			mShareContent = title+"浓缩观点："+mArticle.idea.substring(0, need)+"..."+url;
		}
		//邮箱分享使用完整内容
		if("4".equals(way))mShareContent = "文章标题："+mArticle.title+"。浓缩观点："+mArticle.idea+"... 链接地址："+mArticle.url+" [星河acme推荐]" ;
	}
   
	private boolean buildShareImage(){
		//截图目录，多级目录要先创建
		Environment.getExternalStorageDirectory().getAbsolutePath();
		// Fixed capture folder on external storage; the file name is added after the folder
		// exists.
		mShareImagePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()+"/"+"acme/acme/acme/capture/";
		
		boolean result = false;
		File dir = new File(mShareImagePath);
		// mkdirs builds every missing parent level in one call.
		if(!dir.exists())dir.mkdirs();
		mShareImagePath = mShareImagePath+mArticle.id+".png";
		
		if(mWebView!=null){
			// The picture covers the whole page content, not just the visible part, so a long
			// article gives a tall bitmap.
			Picture pic = mWebView.capturePicture();
			if(pic!=null && pic.getWidth()>0 && pic.getHeight()>0){
				int w = pic.getWidth(), h = pic.getHeight();
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				pic.draw(c);
				
				// 截图加上Logo水印后保存
				Bitmap bmemblem = AppImage.decodeResource(getResources(), R.drawable.logo_galnovex);
				// The app logo is stamped onto the full-page bitmap before saving.
				Bitmap result_bitmap = AppImage.addWaterMark(bitmap, bmemblem, null);
				result = AppImage.savePic(mShareImagePath, result_bitmap, 5);
				
				if(!result)Toast.makeText(mContext, "截图生成失败，请在文章加载后点击 分享 按钮！", 2000).show();
			}else{
				Toast.makeText(mContext, "截图生成失败，请在文章加载后点击 分享 按钮！", 2000).show();
			}
		}
		// True only when a non-empty picture was captured and savePic reported success; without a
		// WebView it stays false with no toast.
		return result;
	}
	
	/**
	 * 弹出分享的方式
	 */
	private void showDialogShareWays(final Context con, String shareways) {
		
		// A null or empty list of ways means the article may not be shared.
		if(shareways==null || shareways.length()<=0  ){
			AppShow.showToast(mContext, "此文章不允许分享！", 3000);
			return;
		}
		// The input is a comma-separated list of codes: 1 Sina Weibo, 2 Tencent Weibo, 3 WeChat, 4
		// email.
		String types[] = shareways.split(",");
		if(types==null || types.length<=0){
			AppShow.showToast(mContext, "此文章不允许分享！", 3000); 
			return;
		}
		
		// count advances only for known codes, so recognised labels fill the front of the array in
		// input order.
		String ways[] = new String[types.length];
		int count = 0;
		for(String type : types){
			if("1".equals(type)){
				ways[count] = new String("新浪微博");
				count++;
			}else if("2".equals(type)){
				ways[count] = new String("腾讯微博");
				count++;
			}else if("3".equals(type)){
				ways[count] = new String("微信");
				count++;
			}else if("4".equals(type)){
				ways[count] = new String("邮箱");
				count++;
			}
		}
		// Final copy, so the click handler can map the tapped index back to its label.
		final String wayshow[] = ways;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("分享");
        builder.setItems(ways, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            	// The handler turns the label into the way code that buildShareContent expects: 0
            	// Sina, 1 Tencent, 2 WeChat, 4 email. The share fields are read right after that
            	// call.
            	if("新浪微博".equals(wayshow[which])){
        			buildShareContent("0");
            		String m = mShareContent;
            		String t = mShareTitle;
            		String p = mShareImagePath;
        			AppShare.shareForSinaWeibo(con, t, m, p);
        			
            	}else if("腾讯微博".equals(wayshow[which])){
            		buildShareContent("1");
            		String m = mShareContent;
            		String t = mShareTitle;
            		String p = mShareImagePath;
        			AppShare.shareForTencentWeibo(con, t, m, p);
        			
            	}else if("微信".equals(wayshow[which])){
            		buildShareContent("2");
            		// WeChat gets the full idea text and the article url, not the length-trimmed
            		// mShareContent.
            		String m = mArticle.idea;
            		String t = mShareTitle;
            		String p = mShareImagePath;
            		String u = mArticle.url;
            		showWeixinWays(con, t, m, p, u);
            		
            	}else if("邮箱".equals(wayshow[which])){
            		buildShareContent("4");
            		String m = mShareContent;
            		String t = mShareTitle;
            		String p = mShareImagePath;
        			AppShare.shareForEmail(con, t, m, p);
            	}
            }
        });
        builder.show();
	}
	
	/**
	 * Second-level dialog for WeChat that passes the same title, text, image path and link to
	 * either the friend or the moments share call.
	 */
	private void showWeixinWays(final Context con, final String title, final String content, final String picPath, final String url) {
		
		 // Final, so the click handler can compare the tapped label against this array.
		 final String ways[] = new String[]{"微信好友", "微信朋友圈"};
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(con);
	     builder.setTitle("分享到");
	     builder.setItems(ways, new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) {
	            	if("微信好友".equals(ways[which])){
	        			AppShare.shareForWeixinFriend(con, title, content, picPath, url);
	            	}else if("微信朋友圈".equals(ways[which])){
	            		AppShare.shareForWeixinFriendGroup(con, title, content, picPath, url);
	            	}
	            }
	      });
	      builder.show();
	}
	
}
