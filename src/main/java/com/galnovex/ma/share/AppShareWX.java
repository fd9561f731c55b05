/*
 * Sends a WeChat webpage share built from the values given to the constructor, either to a chat or
 * to Moments. friend and friendGroup only choose the scene; shareForWeixinFriend registers mKey
 * and, if that succeeds, does all remaining work on a new thread. That thread builds a webpage
 * message for mUrl and takes its thumbnail from the file AppIO.urlToFile returns for mFile when
 * external storage is mounted, otherwise from the bundled logo. The request then goes to WeChat
 * without any result being reported back.
 */
package com.galnovex.ma.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.groupclient.R;

import java.io.File;
import java.util.UUID;

public class AppShareWX {
	Context mContext;
	String mKey;
	String mSecret;
	String mUrl;
	String mType;
	String mShareTitle;
	String mContent;
	String mFile;
	private static final int THUMB_SIZE = 150;
	public AppShareWX(Context c,String key,String secret,String url,String type,
			String title,String content,String file){
		this.mContext = c;
		this.mKey = key;
		this.mSecret = secret;
		this.mUrl = url;
		this.mType = type;
		this.mShareTitle = title;
		this.mContent = content;
		this.mFile = file;
	}
	
	public void friend() { 
		shareInfo(AppShare.SHARE_WAYS_WEIXIN_FRIEND);
	} 
	
	public void friendGroup() { 
		shareInfo(AppShare.SHARE_WAYS_WEIXIN_FRIENDGROUP);
	} 
	
	private void shareInfo(String way){
        if(AppShare.SHARE_WAYS_WEIXIN_FRIEND.equals(way)){//微信朋友
        	this.shareForWeixinFriend(mContent, mShareTitle,mFile,false);
		}else if(AppShare.SHARE_WAYS_WEIXIN_FRIENDGROUP.equals(way)){//微信朋友圈
        	this.shareForWeixinFriendGroup(mContent, mShareTitle,mFile);
		}
	}
	
	//微信朋友
	private void shareForWeixinFriend(String content,String title,String file,boolean friendgroup){
    	final IWXAPI api = WXAPIFactory.createWXAPI(mContext,mKey, false);
    	// 2.获取微信分享接口
    	boolean isAuth = api.registerApp(mKey);
		// When registration fails, nothing is sent and the caller is not told.
		if (isAuth) { // 注册成功才分享
			new Thread(new Runnable(){
				public void run() {
					//分享类型，暂时用网页类型
					final WXWebpageObject webpage = new WXWebpageObject();
			        webpage.webpageUrl = mUrl;
			        final WXMediaMessage msg = new WXMediaMessage(webpage);
			        msg.title = title;
			        msg.description = content;
			        Bitmap thumb = null;
		    		if(file!=null && file.length()>0){
				    	try{
				    		// Without mounted external storage this block is skipped, thumb stays
				    		// null and the logo thumbnail is used.
				    		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断是否有外围存储  
						      String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/galnovex/wx/";//存放的路径  
						      File dir = new File(dirPath);//实例化一个文件夹  
						      if(!dir.exists()){
						    	  dir.mkdirs();//创建文件夹
						      }
						      // A random UUID name means each share writes a new PNG file into the
						      // folder instead of overwriting the last one.
						      String fileName = UUID.randomUUID().toString()+".png"; //生成的文件名
						      String filePath=AppIO.urlToFile(file,"/galnovex/wx/",fileName);
						      thumb=BitmapFactory.decodeFile(filePath);
				    		}
				    	}catch(Exception e){
				    		e.printStackTrace();
				    	}
			    		if (thumb != null) {
			    			// The fetched image is converted with bmpToByteArray_40, while both
			    			// logo fallbacks use bmpToByteArray.
			    			msg.thumbData=AppImage.bmpToByteArray_40(thumb, true); 
			    			System.out.println(msg.thumbData.length);
			    		} else {//本地分享默认icon
			    			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo_114);
					        msg.thumbData=AppImage.bmpToByteArray(thumb, true); 
			    		}
		    		}else{
		    			thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo_114);
				        msg.thumbData=AppImage.bmpToByteArray(thumb, true); 
		    		} 
			        
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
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
	}
	
	//微信朋友圈
	private void shareForWeixinFriendGroup(String content,String title,String file){
		this.shareForWeixinFriend(content, title, file, true);
	}
	
	private String buildTransaction(final String type) {
		// Same transaction id scheme as in the share activity: type plus the current milliseconds,
		// or just the milliseconds when the type is null.
		return (type != null) ? type + System.currentTimeMillis() : String.valueOf(System.currentTimeMillis());
	}
	
}
