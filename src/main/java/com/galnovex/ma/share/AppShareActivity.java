/*
 * Lets the user edit a text and post it, optionally with an image file, to Sina Weibo, Tencent
 * Weibo, a WeChat chat or WeChat Moments, chosen by the "type" intent extra. onCreate copies the
 * app key, secret, URL, type, title, initial text and file path from the launching Intent, and
 * initView wires the title bar and text field. Both share triggers call shareInfo, which
 * dispatches on the type. The Weibo paths look for a stored token first; without one they start
 * authorization, whose listener or onActivityResult stores the token so the user can press share
 * again. With a token they post text, or text plus image, depending on the checkbox and whether
 * the file exists. The WeChat path registers the key, sends requests from background threads and
 * closes the screen without waiting.
 */
package com.galnovex.ma.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppShow;
import com.galnovex.groupclient.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppShareActivity extends Activity {
	Context mContext;
	Context mContextParent;
	//Title
	String mTitle;
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	/**
	 * Width and height in pixels of the square thumbnail made for WeChat image shares; the source
	 * is scaled to exactly this size whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;	
	private EditText mContentET;
	private Button mShareBtn;
	private ImageView mImageView;
	private CheckBox mHasImageCB;
	private TextView mTipTV;
	private SharedPreferences sp;
	/**
	 * mKey serves as the Sina app key, the Tencent client id and the WeChat app id depending on
	 * the type; mUrl goes to both Weibo SDK constructors.
	 */
	String mKey;
	String mSecret;
	String mUrl;
	String mType;
	String mShareTitle;
	String mContent;
	String mFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_share_edit);
        mContext = this;
        mContextParent = this.getParent();
    	// getStringExtra gives null for any extra the caller did not set, so every one of these
    	// fields may be null.
    	mKey = getIntent().getStringExtra("key");
    	mSecret = getIntent().getStringExtra("secret");
    	mUrl = getIntent().getStringExtra("url");
        mType = getIntent().getStringExtra("type");
        mShareTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");
        mFile = getIntent().getStringExtra("file");
        mTitle = "分享到";
        


		// Must run after the extras are read, because initView fills the title from mTitle and the
		// editor from mContent.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	public void finish(){  
	    // Hides the soft keyboard through the editor's window token before closing; this relies on
	    // initView having set mContentET, which onCreate always does first.
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
	    super.finish();  
	}    

	//初始化变量
	private void init(){
		initData();
		initView();
		refreshUI();
	}
	
	//准备数据
	private void initData(){
	}
	
	//初始化布局
	private void initView(){
        mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
        mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
        mTitleLeftTV.setVisibility(View.VISIBLE);
        mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppShareActivity.this.finish();
			}
		});
        mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
        mTitleCenterTV.setText(mTitle);
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(0xffffffff);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
        mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
        mTitleRightTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_text_selector);
        mTitleRightTV.setText("分享");
        mTitleRightTV.setGravity(Gravity.CENTER);
        mTitleRightTV.setTextColor(0xffffffff);
        mTitleRightTV.setTextSize(14.0f);
        mTitleRightTV.setVisibility(View.VISIBLE);
        // The right title text acts as the visible share button; it dispatches on mType, which is
        // fixed when the screen is created.
        mTitleRightTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppShareActivity.this.shareInfo(AppShareActivity.this.mType);
			}
		});

        mContentET = (EditText) findViewById(com.galnovex.groupclient.R.id.content);
        mShareBtn = (Button) findViewById(com.galnovex.groupclient.R.id.share);
        mHasImageCB = (CheckBox) findViewById(com.galnovex.groupclient.R.id.hasimage);
        mImageView = (ImageView) findViewById(com.galnovex.groupclient.R.id.imageview);
        mHasImageCB.setChecked(false);
        mContentET.setText(mContent);
        mTipTV = (TextView) findViewById(com.galnovex.groupclient.R.id.tip);
        // Shows the character count of the editor, e.g. an initial text "hello" gives a count of
        // 5; afterTextChanged keeps it current on every edit.
        mTipTV.setText("共" + mContentET.getText().length() + "字");
        mContentET.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable editable) {
        		mTipTV.setText("共" + mContentET.getText().length() + "字");
        	}
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before,int count) {}
        });
        // Same action as the title share button, but the button is hidden right after, so only the
        // title text triggers sharing.
        mShareBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		AppShareActivity.this.shareInfo(AppShareActivity.this.mType);
        	}
        });
        mShareBtn.setVisibility(View.GONE);
	}
	
	//刷新数据
	private void refreshUI(){

	
	}
	
	/**
	 * Every branch posts the trimmed editor text rather than the original content extra; a type
	 * matching none of the branches does nothing.
	 */
	private void shareInfo(String way){
		if(AppShare.SHARE_WAYS_SINA_WEIBO.equals(way)){//新浪微博
        	this.shareForSinaWeibo(mContentET.getText().toString().trim(),mFile);
		}else if(AppShare.SHARE_WAYS_TENCENT_WEIBO.equals(way)){//腾讯微博
        	this.shareForTencentWeibo(mContentET.getText().toString().trim(),mFile);
		}else if(AppShare.SHARE_WAYS_WEIXIN_FRIEND.equals(way)){//微信朋友
        	this.shareForWeixinFriend(mContentET.getText().toString().trim(), mShareTitle, mFile, false);
		}else if(AppShare.SHARE_WAYS_WEIXIN_FRIENDGROUP.equals(way)){//微信朋友圈
        	this.shareForWeixinFriendGroup(mContentET.getText().toString().trim(), mShareTitle, mFile);
		}else if("4".equals(way)){
			
		}
	}
	//新浪微博接口，SDK包方式
	private void shareForSinaWeibo(String content,String file){
    	
		// 1.读取新浪微博用户ID和accessToken
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessTokenForSinaWeibo(this);
		// A null stored token is taken to mean the user has never authorized Sina Weibo.
		Weibo mWeibo = Weibo.getInstance(mKey, mUrl);
		// 2.判断用户是否已经认证
		boolean isAuth=true;
		if(mAccessToken==null){
			isAuth=false;
		}
		if (!isAuth) { // 未认证，调用oauthorize开始授权
			try{
			// Only opens the authorization dialog; nothing is posted in this call, and
			// AuthDialogSinaWeiboListener saves the token so a second tap on share takes the other
			// branch.
			mWeibo.authorize(this, new AuthDialogSinaWeiboListener(mContext,mAccessToken));
			}catch(Exception e){
				e.printStackTrace();
			}
		} else { // 已经认证过
			StatusesAPI api = new StatusesAPI(mAccessToken);
	        // 3.自动分享文本或图片
			if (!mHasImageCB.isChecked()) {
				// Text-only post when the image checkbox is off; PublishSinaWeiboListener closes
				// the screen on success.
				api.update(content, "", "", new PublishSinaWeiboListener(mContext));
	        }
	        else {
	            // 3.2 自动分享图片+文本
	        	if(file!=null && file.length()>0 && new File(file).exists()){
	        		api.upload(content, file, "", "", new PublishSinaWeiboListener(mContext));
	        	}else{
	        		api.update(content, "", "", new PublishSinaWeiboListener(mContext));
	        	}
	        }
		}   			
	}
	
	//腾讯微博接口，SDK包方式
	private void shareForTencentWeibo(String content,String file){
		// 1.读取腾讯微博用户ID和accessToken
		OAuthV2 oAuth=new OAuthV2(mUrl);
        // The client id and secret are set before the lookup, and readAccessTokenForTencentWeibo's
        // result replaces oAuth, so a null return marks the user as not yet authorized.
        oAuth.setClientId(mKey);
        oAuth.setClientSecret(mSecret);
        oAuth  = AccessTokenKeeper.readAccessTokenForTencentWeibo(mContext,oAuth);
		// 2.判断用户是否已经认证
		boolean isAuth=true;
		if(oAuth==null){
			isAuth=false;
		}
		if (!isAuth) { // 未认证，调用oauthorize开始授权
			// A new OAuthV2 is built because oAuth is null at this point.
			oAuth = new OAuthV2(mUrl);
			oAuth.setClientId(mKey);
			oAuth.setClientSecret(mSecret);
			Intent intent=new Intent(mContext,OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", oAuth);
			// Request code 20 is the one onActivityResult checks to pick up the authorization
			// result.
			this.startActivityForResult(intent, 20);
		} else { // 已经认证过
			TAPI tAPI= new TAPI("2.a");
			try {
		        // 3.自动分享文本或图片
				if (!mHasImageCB.isChecked()) {
					// 3.1 自动分享文本
					tAPI.add(oAuth,"json",content,"127.0.0.1");
	                // The connection is shut down after the post in both branches.
	                tAPI.shutdownConnection();
				}else {
	        		// 3.2 分享图片+文本，无图片时只分享文本
					if(file!=null && file.length()>0 && new File(file).exists()){
						tAPI.addPic(oAuth, "json", content, "127.0.0.1",file);
		        	}else{
		        		tAPI.add(oAuth,"json",content,"127.0.0.1");
		        	}
					tAPI.shutdownConnection();
				}
				// Reached only when no exception was thrown; on failure the trace is printed and
				// the screen stays open.
				this.finish();												
	        } catch (Exception e) {
				e.printStackTrace();
	        }
		}   			
	}
	
	//腾讯微博授权回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 with result code 2 is handled; any other result, including the user
        // leaving the web view, is ignored without a message.
        if ( requestCode == 20 && resultCode == 2 )
        {
            OAuthV2 oAuth=(OAuthV2) data.getExtras().getSerializable("oauth");
            // A status of 0 is treated as success and the token is saved; the user must then tap
            // share again to post.
            if ( oAuth != null && oAuth.getStatus() == 0){
            	AccessTokenKeeper.keepAccessTokenForTencentWeibo(mContext, oAuth);
            	AppShow.showToast(mContext, "登录成功！请点击分享！", 2000);
            }else{
            	AppShow.showToast(mContext, "登录失败，请重试！", 2000);
            }
        } 
    }

    /**
     * Receives the result of a Sina post: an I/O failure is only logged, an API error clears the
     * stored token so the next share re-authorizes, and success closes the screen.
     */
    class PublishSinaWeiboListener implements RequestListener {
    	Context content;
		
		public PublishSinaWeiboListener(Context content) {
			this.content = content;
		}
		
		// 分享api调用异常
		public void onIOException(IOException e) {
			System.out.println("共享异常!");
			e.printStackTrace();
		}
		// 分享失败，清除授权信息

		public void onError(WeiboException e) {
			System.out.println("共享错误!");
			e.printStackTrace();
			AccessTokenKeeper.clearForSinaWeibo(mContext);
		}
		// 分享成功

		public void onComplete(String response) {
			System.out.println("共享成功!"+response);
			finish();
		}
		
		
	} 
    
	/**
	 * Receives the Sina authorization result; the token passed in from shareForSinaWeibo is always
	 * null, since that path runs only when no token was found.
	 */
	class AuthDialogSinaWeiboListener implements WeiboAuthListener {
		Context content;
		Oauth2AccessToken accessToken;
		
		public AuthDialogSinaWeiboListener(Context content, Oauth2AccessToken accessToken) {
			this.content = content;
			this.accessToken = accessToken;
		}

		@Override
		public void onComplete(Bundle values) {
			// The token and its lifetime come from the "access_token" and "expires_in" entries of
			// the returned bundle.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(new Date(accessToken.getExpiresTime()));

				AppShow.showToast(content, "登录成功！请点击分享！", 3000);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.keepAccessTokenForSinaWeibo(AppShareActivity.this, accessToken);
			} else {
				// An invalid or expired session clears any stored Sina token instead of saving it.
				AccessTokenKeeper.clearForSinaWeibo(content);
			}
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(content, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(content, "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(content, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}	 
	
	//微信朋友
	private void shareForWeixinFriend(String content,String title,String file,boolean friendgroup){
    	// If registerApp returns false, nothing is sent, no message is shown and the screen stays
    	// open.
    	IWXAPI api = WXAPIFactory.createWXAPI(this,mKey, false);
    	// 2.获取微信分享接口
    	boolean isAuth = api.registerApp(mKey);
		if (isAuth) { // 注册成功才分享
	        WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = "http://www.163.com";
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = title;
	        msg.description = content;
			Bitmap thumb = BitmapFactory.decodeFile(file);
			msg.thumbData=AppImage.bmpToByteArray(thumb, true); 
	         
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        // The image request is sent only when the file exists on disk; it runs on its own
	        // thread because it decodes and scales the full bitmap.
	        if (file!=null && file.length()>0 && new File(file).exists()) {
	        	//图片分享
		        new Thread(new Runnable(){
	    			public void run() {	
	    		        WXImageObject imgObj = new WXImageObject();
	    		        imgObj.setImagePath(file);
	    		         
	    		        WXMediaMessage msg = new WXMediaMessage();
	    		        msg.mediaObject = imgObj;
	    		         
	    		        Bitmap bmp = BitmapFactory.decodeFile(file);
	    		        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	    		        // The full-size bitmap is recycled once the scaled copy exists, so only
	    		        // the 150x150 thumbnail stays in memory.
	    		        bmp.recycle();	         
	    		        msg.thumbData = AppImage.bmpToByteArray(thumbBmp, true);
	    		        msg.description=content;
	    		         
	    				SendMessageToWX.Req req = new SendMessageToWX.Req();
	    				req.transaction = buildTransaction("img");
	    				req.message = msg;
	    				// friendgroup chooses the scene: true posts to Moments (WXSceneTimeline),
	    				// false to a chat (WXSceneSession).
	    				if(friendgroup){
	    					req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    				}else{
		    				req.scene = SendMessageToWX.Req.WXSceneSession;
	    				}
	    				api.sendReq(req);
	    			}
	    		  }).start(); 
	        	
	        }
	        
	        // Text goes as a separate request on another thread, so an image share with text sends
	        // two requests whose order is not fixed.
	        if (content!=null && content.length()>0) {
	        	//文本分享
	    		new Thread(new Runnable(){
					public void run() {
						WXTextObject textObj = new WXTextObject();
						textObj.text = content;		         
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObj;
						msg.description = content;
						         
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("text");
						req.message = msg;
						if(friendgroup){
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						}else{
		    				req.scene = SendMessageToWX.Req.WXSceneSession;
						}
						api.sendReq(req);
					}
			    }).start();  
	        }
	        
			// Closes the screen right after starting the threads, without waiting for either
			// request to be sent.
			this.finish();
		}   			
	}
	
	//微信朋友圈
	private void shareForWeixinFriendGroup(String content,String title,String file){
		// Moments sharing is the chat path with the scene flag set to true.
		this.shareForWeixinFriend(content, title, file, true);
	}
		
	private String buildTransaction(final String type) {
		// Gives each request a distinct transaction id: the type followed by the current
		// milliseconds, e.g. "img" and 12345 give "img12345"; a null type gives just the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
}
