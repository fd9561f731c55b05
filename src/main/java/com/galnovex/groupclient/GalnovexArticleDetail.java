/*
 * Shows one article, passed in as the Parcelable extra "article", in a WebView with a title bar,
 * author, source, a star score and a collapsible share panel. onCreate reads the extra and calls
 * init, which builds the views and shows a blocking progress dialog before refreshUI starts
 * loading the article URL. The WebViewClient dismisses that dialog when the page finishes. Sharing
 * first captures the rendered page to a PNG on external storage, then offers the channels listed
 * in the article's shareways. It builds the text for the chosen channel and hands it to AppShare.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.Arrays;

public class GalnovexArticleDetail extends Activity{

	public static String LAG = "--GalnovexArticleDetail--";
	Context mContext;
	
	RatingBar mStars;
	TextView mTitleLeftTV, mTitleRightTV, mTitleCenterTV, mSource, mAuthor;
	Button mShare;
	ImageView mClosed;
	RelativeLayout mOpenned;
	
	// 显示进度对话框
	ProgressDialog progressDialog;
	// 显示加载动画
	ProgressBar progress_doing;// 加载时画面
	
	WebView mWebView;
	
	//文章详情
	GalnovexArticle mArticle;
	
	//分享
	String mShareImagePath;
	String mShareTitle;
	String mShareContent;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.detail_article);
		
        mContext = this;
		
		// 接收上一个Activity传递过来的参数
		Intent intent = getIntent();
		// mArticle is dereferenced throughout initView and refreshUI, so starting this activity
		// without the "article" extra fails there.
		mArticle = intent.getParcelableExtra("article");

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
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	// Dismissing the dialog here covers the case where the activity closes before the page
    	// finishes; the WebView's cache is cleared and the view destroyed to release it.
    	if(progressDialog!=null){
    		progressDialog.dismiss();
    	}
    	if(mWebView!=null){
    		mWebView.clearCache(true);
    		mWebView.destroy();
    	}
    	super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history, so links followed inside the article are undone
		// one at a time; only on the first page does Back close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;

			}

		}

		return super.onKeyDown(keyCode, event);

	}
    
	private void showDialog() {
		// The dialog is created once and reused. It cannot be cancelled, so the user waits until
		// onPageFinished dismisses it.
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle(null);
			progressDialog.setMessage("加载中...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();

	}
	
	private void init() {
        // The order matters: initView creates the views and the progress dialog that refreshUI and
        // the page callbacks rely on.
        initData();
        initView();
        refreshUI();
    }
    
    private void initData() {
    }
    
    private void initView() {
    	mTitleLeftTV = (TextView) findViewById(R.id.left);
    	mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
    	mTitleLeftTV.setVisibility(View.VISIBLE);
    	mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			GalnovexArticleDetail.this.finish();
    		}
    	});
    	
    	mTitleCenterTV = (TextView) findViewById(R.id.center);
    	mTitleCenterTV.setText("文章详情");
    	mTitleCenterTV.setGravity(Gravity.CENTER);
    	mTitleCenterTV.setTextColor(Color.WHITE);
    	mTitleCenterTV.setVisibility(View.VISIBLE);
    	mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Toast.makeText(mContext, "欢迎使用Contoso移动应用！", Toast.LENGTH_SHORT).show();
    		}
    	});
    	
    	mTitleRightTV = (TextView) findViewById(R.id.right);
    	mTitleRightTV.setBackgroundResource(R.drawable.title_btn_discussnum_selector);
    	mTitleRightTV.setText(mArticle.commentnum);
    	mTitleRightTV.setGravity(Gravity.CENTER);
    	mTitleRightTV.setTextColor(Color.RED);
    	mTitleRightTV.setTextSize(8.0f);
    	mTitleRightTV.setVisibility(View.VISIBLE);
    	// The comment-count button opens GalnovexCommentList with this article's id and title as
    	// extras.
    	mTitleRightTV.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent = new Intent(mContext, GalnovexCommentList.class);
    			intent.putExtra("id", mArticle.id);
    			intent.putExtra("title", mArticle.title);
				startActivity(intent);
    		}
    	});
    	
    	mWebView = (WebView) findViewById(R.id.webview);
    	mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	//如果访问的页面中有Javascript，则webview必须设置支持Javascript 
    	mWebView.getSettings().setAllowFileAccess(false);
    	//设置不可访问本地文件 
    	mWebView.getSettings().setPluginsEnabled(true);

    	mWebView.getSettings().setDefaultTextEncodingName("utf-8");
    	//设置编码格式  
    	   
    	mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。 
    	mWebView.getSettings().setLoadWithOverviewMode(true); 
    	
    	//设置可以支持缩放
        // 设置出现缩放工具
    	mWebView.getSettings().setBuiltInZoomControls(true);
    	mWebView.getSettings().setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.i(LAG, "  --webview.url= " + url);
            	// URLs ending in .mp4 or .mp3 go to an external player through AppOpenIntent, and
            	// everything else loads in this same WebView. Returning true in every case stops
            	// the WebView from handling the URL itself.
            	if(url.endsWith(".mp4")){
    				AppOpenIntent.openVideo(mContext, url);
    			}else if(url.endsWith(".mp3")){
    				AppOpenIntent.openAudio(mContext, url);
    			}else{
    				view.loadUrl(url);
    			}
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	// This relies on showDialog having run at the end of initView, before refreshUI
            	// starts the load, so progressDialog is non-null here.
            	progressDialog.dismiss();
            }
            
            @Override 
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
            	// The toast carries the WebView's own error description text.
            	AppShow.showToast(mContext, "加载失败！\n"+description, 3000);  
            	super.onReceivedError(view, errorCode, description, failingUrl); 
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
    		@Override
    		public void onProgressChanged(WebView view,
    				int newProgress) {
    			 super.onProgressChanged(view, newProgress);
    	       }
    	});
        
        mClosed = (ImageView) findViewById(R.id.closed);
        mOpenned = (RelativeLayout) findViewById(R.id.openned);
        mStars = (RatingBar) findViewById(R.id.stars);
        mAuthor = (TextView) findViewById(R.id.author);
        mShare = (Button) findViewById(R.id.share);
        mSource = (TextView) findViewById(R.id.source);
        
        // The share panel starts collapsed. Tapping the closed icon expands it, and tapping the
        // expanded layout collapses it again.
        mClosed.setVisibility(View.VISIBLE);
        mOpenned.setVisibility(View.GONE);
        mClosed.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mClosed.setVisibility(View.GONE);
    			mOpenned.setVisibility(View.VISIBLE);
    		}
    	});
    	
        mOpenned.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mClosed.setVisibility(View.VISIBLE);
    			mOpenned.setVisibility(View.GONE);
    		}
    	});
        
        mShare.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Sharing goes ahead only when the page screenshot was saved, because every
    			// channel receives mShareImagePath; the panel then collapses.
    			if(buildShareImage()){
    				showDialogShareWays(mContext, mArticle.shareways);
    				mClosed.setVisibility(View.VISIBLE);
        			mOpenned.setVisibility(View.GONE);
    			}
    		}
    	});
    	
    	progress_doing = (ProgressBar) findViewById(R.id.progress_doing);
    	progress_doing.setVisibility(View.GONE);
    	
    	//加载对话框
    	showDialog();
    }
    
    private void refreshUI() {
    	mTitleRightTV.setText(mArticle.commentnum);
    	try{
    		// score becomes the star count, so "4" shows four stars; a null or non-numeric score
    		// falls back to one star.
    		mStars.setNumStars(Integer.parseInt(mArticle.score));
    	}catch(Exception e){
    		e.printStackTrace();
    		mStars.setNumStars(1);
    	}
    	
    	mAuthor.setText("作者："+mArticle.author);
    	mSource.setText("来源："+mArticle.source);
    	
    	// The load starts after showDialog, so the dialog stays up until onPageFinished fires.
    	mWebView.loadUrl(mArticle.url);
    	
    	refreshGallery();
    	refreshList();
    }
    
    private void refreshGallery() {
    }
    
    private void refreshList() {
    }
    
    private void getGalleryData() {
   		}
    
    	private void getListData() {
    	}
	
    
    private void buildShareContent(String way) {

		mShareTitle = mArticle.title;

		// 140字
		String title = "文章标题：" + mArticle.title + "。";
		String idea = "浓缩观点：...";
		String url = "链接地址：" + mArticle.url + " [Contoso官方app推荐]";
		// l is how far the full text would exceed 140 characters. The literal idea string is 8
		// characters: a 5-character label plus "...". With a 20-character title and a 40-character
		// url, l = 20 + 40 + 8 - 140 = -72.
		int l = title.length() + url.length() + idea.length() - 140;
		if (l > 0) {
			mShareContent = title + url;
		} else {
			// When there is room, the idea is cut to -l characters, so the result stays at or
			// under 140. In the example, a 100-character idea is cut to 72, giving 20 + 5 + 72 + 3
			// + 40 = 140; a 50-character idea is kept whole.
			mShareContent = title + "浓缩观点：" + (mArticle.idea.length() < -l ? mArticle.idea : mArticle.idea.substring(0, -l)) + "..." + url;
		}

		// Way "4" replaces the limited text with one that carries the whole, untruncated idea and
		// a different closing tag.
		if ("4".equals(way)) {
			mShareContent = "文章标题：" + mArticle.title + "。" + "浓缩观点：" + mArticle.idea + "... " + "链接地址：" + mArticle.url + " [Contoso推荐]";
		}
	}
    
    private boolean buildShareImage() {
		boolean r = false;
		String savepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The capture folder is created if missing, and the file is named after the article id, so
		// repeated shares of one article use the same path.
		mShareImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "contoso/contoso/contoso/capture/";

		File file = new File(mShareImagePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mShareImagePath += mArticle.id + ".png";

		if (mWebView != null) {

			// capturePicture records the whole rendered page. A null or zero-size picture produces
			// a toast and a false result.
			Picture picture = mWebView.capturePicture();
			if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {

				int width = picture.getWidth();
				int height = picture.getHeight();
				// ARGB_8888 takes four bytes per pixel, so a 480 by 4000 page needs about 7.7 MB.
				Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				picture.draw(c);

				boolean saved = AppImage.savePic(mShareImagePath, b, 5);
				if (saved) {
					r = true;
				} else {
					Toast.makeText(mContext, "截图生成失败，请在文章加载后点击 分享 按钮！", 2000).show();
				}

			} else {
				Toast.makeText(mContext, "截图生成失败，请在文章加载后点击 分享 按钮！", 2000).show();
			}
		}

		return r;
	}
    
    private void showDialogShareWays(final Context context, String shareways) {

		String[] wayshow = new String[] {};
		String[] types;
		// shareways is a comma-separated list of codes. Entries are trimmed, codes 1 to 4 each map
		// to one channel label, and unknown codes are skipped, so "1, 4,9" lists two channels.
		if (shareways != null && shareways.length() > 0) {
			types = shareways.split(",");

			if (types != null && types.length > 0) {
				wayshow = new String[types.length];
				int i = 0;
				for (String type : types) {
					type = type.trim();
					if ("1".equals(type)) {
						wayshow[i] = new String("新浪微博");
						i++;
					} else if ("2".equals(type)) {
						wayshow[i] = new String("腾讯微博");
						i++;
					} else if ("3".equals(type)) {
						wayshow[i] = new String("微信");
						i++;
					} else if ("4".equals(type)) {
						wayshow[i] = new String("邮箱");
						i++;
					} 
				}
				// only the known ways are listed
				wayshow = Arrays.copyOf(wayshow, i);
			
				final String[] wayshow2 = wayshow;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("分享");
				builder.setItems(wayshow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The handler dispatches on the chosen label text. It reads wayshow2, the
						// trimmed array whose indexes match the dialog rows.
						if ("新浪微博".equals(wayshow2[which])) {
							// 新浪微博
							buildShareContent("0");
							AppShare.shareForSinaWeibo(context, mShareTitle, mShareContent, mShareImagePath);
						} else if ("腾讯微博".equals(wayshow2[which])) {
							// 腾讯微博
							buildShareContent("1");
							AppShare.shareForTencentWeibo(context, mShareTitle, mShareContent, mShareImagePath);
						} else if ("微信".equals(wayshow2[which])) {
							// 微信
							buildShareContent("2");
							String title;
							String content;
							title = mShareTitle;
							content = mArticle.idea;
							// For this channel the text built by buildShareContent is not used;
							// the title and the article's untruncated idea go to showWeixinWays
							// together with the article URL.
							showWeixinWays(context, title, content, mShareImagePath, mArticle.url);
						} else if ("邮箱".equals(wayshow2[which])) {
							buildShareContent("4");
							AppShare.shareForEmail(context, mShareTitle, mShareContent, mShareImagePath);

						} 
					}
				});
				builder.show();
				
				return;
			}
			// This is reached when the string holds only commas, because split then drops every
			// empty entry and returns an empty array.
			AppShow.showToast(mContext, "此文章不允许分享！", 3000);
		} else {
			AppShow.showToast(mContext, "此文章不允许分享！", 3000);
		}
	}
    
    private void showWeixinWays(final Context context, final String title, final String content, final String mShareImagePath, final String url) {

		// Both choices pass the article's title image URL rather than the captured PNG.
		final String[] wayshow = new String[] { "微信好友", "微信朋友圈" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("分享到");
		builder.setItems(wayshow, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if ("微信好友".equals(wayshow[which])) {
					AppShare.shareForWeixinFriend(context, title, content, mArticle.titleimageurl, url);
				} else if ("微信朋友圈".equals(wayshow[which])) {
					AppShare.shareForWeixinFriendGroup(context, title, content, mArticle.titleimageurl, url);
				} 
			}
		});
		builder.show();

	}

}
