/*
 * Starts a share of a title, text and optional image through one of five channels, each identified
 * by a string code constant. The two Weibo methods read an app key, secret and URL from string
 * resources and pass them, with the content, as extras to AppShareActivity. The two Weixin methods
 * read key and secret and give everything, including a caller-supplied url, to AppShareWX, then
 * call friend or friendGroup. Email builds an ACTION_SEND intent and shows an app chooser.
 */
package com.galnovex.ma.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galnovex.groupclient.R;

import java.io.File;

/**
 * 执行分享动作
 * 
 */
public class AppShare {

	/**
	 * 新浪微博分享
	 */
	public final static String SHARE_WAYS_SINA_WEIBO = "0";
	/**
	 * 腾讯微博分享
	 */
	public final static String SHARE_WAYS_TENCENT_WEIBO = "1";
	/**
	 * 微信朋友分享
	 */
	public final static String SHARE_WAYS_WEIXIN_FRIEND = "2";
	/**
	 * 微信朋友圈分享
	 */
	public final static String SHARE_WAYS_WEIXIN_FRIENDGROUP = "3";
	/**
	 * 邮件分享
	 */
	public final static String SHARE_WAYS_EMAIL = "4";
	
	/**
	 * 新浪微博分享
	 * @param con
	 * @param title
	 * @param content
	 * @param file
	 */
	
	public static void shareForSinaWeibo(Context con,  
			                             String title, 
			                             String content, 
			                             String file){
		// Resources.getString throws NotFoundException if any of these string resources is absent
		// from the build.
		String key = con.getResources().getString(R.string.share_weibo_sina_key);
		String secret = con.getResources().getString(R.string.share_weibo_sina_secret);
		String url =con.getResources().getString(com.galnovex.groupclient.R.string.share_weibo_sina_url);
		String type = SHARE_WAYS_SINA_WEIBO;
		
		// Explicit intent; the extra names key, secret, url, type, title, content and file must
		// match what AppShareActivity reads.
		Intent intent=new Intent(con,AppShareActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("secret", secret);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("file", file);
		// Started from con with no FLAG_ACTIVITY_NEW_TASK, so con is expected to be an Activity.
		con.startActivity(intent);
	}
		
	/**
	 * 腾讯微博分享
	 * @param con
	 * @param title
	 * @param content
	 * @param file
	 */
	public static void shareForTencentWeibo(Context con, 
			                                String title, 
			                                String content, 
			                                String file){
		// Same flow as the Sina Weibo method, but it reads the Tencent resources and uses type
		// "1".
		String key = con.getResources().getString(com.galnovex.groupclient.R.string.share_weibo_tencent_key);
		String secret =con.getResources().getString(com.galnovex.groupclient.R.string.share_weibo_tencent_secret);
		String url  = con.getResources().getString(com.galnovex.groupclient.R.string.share_weibo_tencent_url);
		String type = SHARE_WAYS_TENCENT_WEIBO;
		
		
		Intent intent=new Intent(con,AppShareActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("secret", secret);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
	
		
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("file", file);
		con.startActivity(intent);
		
	}
		
	/**
	 * 微信朋友分享
	 * @param con
	 * @param title
	 * @param content
	 * @param picPath
	 * @param url
	 */
	public static void shareForWeixinFriend(Context con, 
			                                String title,
			                                String content,
			                                String picPath,
			                                String url){
		// Unlike the Weibo methods, no URL resource is read; the url comes from the caller.
		String key = con.getResources().getString(com.galnovex.groupclient.R.string.share_weixin_key);
		String secret =con.getResources().getString(com.galnovex.groupclient.R.string.share_weixin_secret);
		String type = SHARE_WAYS_WEIXIN_FRIEND;
		
		
		// AppShareWX receives every input at construction, and friend performs the share to a
		// single contact.
		AppShareWX expObj = new AppShareWX(con, key, secret, url, type, title, content, picPath); 
		expObj.friend();
			
		
	}	
		
	/**
	 * 微信朋友圈分享
	 */
	public static void shareForWeixinFriendGroup(Context con, 
			                                     String title,
			                                     String content,
			                                     String picPath,
			                                     String url){
		// Same setup as shareForWeixinFriend; the two differ only in type "3" and the call to
		// friendGroup.
		String key = con.getResources().getString(com.galnovex.groupclient.R.string.share_weixin_key);
		String secret =con.getResources().getString(com.galnovex.groupclient.R.string.share_weixin_secret);
		String type = SHARE_WAYS_WEIXIN_FRIENDGROUP;
		
		
		AppShareWX expObj = new AppShareWX(con, key, secret, url, type, title, content, picPath); 
		expObj.friendGroup();
	}	
	
	
	/**
	 * 邮件分享
	 */
    public static void shareForEmail(Context con, 
    		                         String subject,
    		                         String message,
    		                         String imagePath){
        // Implicit intent, so any installed app that handles ACTION_SEND with text/plain can
        // receive it.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        //邮件发送类型
        intent.setType("text/plain");
        //邮件标题
    	String emailSubject ="[示例应用推荐]" + subject;
    	// A fixed prefix is added to every subject, so a subject of "X" is sent as "[示例应用推荐]X".
    	intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    	//邮件正文
    	String emailBody = message;
    	intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        //邮件附件
        if (imagePath != null && imagePath.length()>0 && new File(imagePath).exists()){
        	// An attachment is added only when the path is non-null, non-empty and the file
        	// exists; otherwise the mail is sent as text only.
        	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
    //chooser 弹出邮件发送软件选择板
     con.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
    }
	
}
