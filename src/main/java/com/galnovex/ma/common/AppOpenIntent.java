/*
 * Launches other apps through implicit intents to view a file, play audio or video, dial, text,
 * send email, or add and search contacts. Each method builds one intent from its arguments and
 * starts it at once with the given Context. None checks that a matching activity exists, so
 * startActivity can throw ActivityNotFoundException from any of them.
 */
package com.galnovex.ma.common;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.File;

/**
 * 各种文件打开器 
 */
public class AppOpenIntent {
	
	/**
	 * 文件打开器
	 * 
	 * @param c 运行上下文环境
	 * @param url 需要打开文件完整路径
	 */
	public static void openFile(Context c, String url)
			throws ActivityNotFoundException {
		// A path with no dot, or whose only dot is the first character, returns silently without
		// launching anything.
		if (c == null || url == null || url.lastIndexOf(".") <= 0)return;
		Intent intent = new Intent(Intent.ACTION_VIEW);		
		// NEW_TASK lets the activity start from a non-Activity Context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (url.startsWith("/"))url = Uri.fromFile(new File(url)).toString();	//完整路径转为file://

		// The MIME type is chosen from the extension with case-sensitive matching, so "A.PDF"
		// matches no branch and the intent starts with no data set.
		if (url.endsWith(".mp4"))intent.setDataAndType(Uri.parse(url), "video/*");
		else if (url.endsWith(".mp3"))intent.setDataAndType(Uri.parse(url), "audio/*");		
		else if (url.endsWith(".apk"))intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");		
		else if (url.endsWith(".pdf"))intent.setDataAndType(Uri.parse(url), "application/pdf");
		else if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))intent.setDataAndType(Uri.parse(url), "image/*");
		else if (url.endsWith(".doc")||url.endsWith(".docx"))intent.setDataAndType(Uri.parse(url), "application/msword");
		else if (url.endsWith(".xls")||url.endsWith(".xlsx"))intent.setDataAndType(Uri.parse(url), "application/vnd.ms-excel");
		else if (url.endsWith(".ppt")||url.endsWith(".pptx"))intent.setDataAndType(Uri.parse(url), "application/vnd.ms-powerpoint");
		c.startActivity(intent);
	}
	
	/**
	 * 音频播放器
	 */
	public static void openAudio(Context c, String url){
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/*");
		c.startActivity(intent);
	}
	
	/**
	 * 视频播放器
	 */
	public static void openVideo(Context c, String url){
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		c.startActivity(intent);
	}
	
	/**
	 * 拨号器
	 */
	public static void openDial(Context c,String tel) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
		// the call.
		intent.setData(Uri.parse("tel:" + tel));
		c.startActivity(intent);
	}

	/**
	 * 短信发送器
	 */
	public static void openMsg(Context c,String tel, String msg)
	{
		Uri smsToUri = null;
		// A null number gives a bare "smsto:" URI, so the messaging app opens with no recipient
		// but with the body still set.
		if(tel!=null)smsToUri = Uri.parse("smsto:"+ tel);
		else smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", msg); //此处可添加短信内容
		c.startActivity(intent);
	}
	
	/**
	 * 邮件发送器
	 */
	public static void openEmail(Context con,String title,String content,String file,String[] receiver) {
		// 准备 Email
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// The plain-text type lets the chooser offer any app that sends text, not only mail
		// clients.
		email.setType("text/plain");
		// 收件人
		email.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
		// 主题
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// email 内容
		email.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// 添加附件信息
		if (file != null&& file.length()>0 && new File(file).exists()) {
			email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		}
		// start the Email activity
		con.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
	}

	
	/**
	 * 新增联系人
	 */
	public static void openNewContact(Context con,String name,String telephone,String phone,String email,String dept,String company) { 
		Uri insertUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
		intent.putExtra("name", name);
		intent.putExtra("phone", telephone);
		// The first number is marked as mobile, while the second number and the email are marked
		// as work; the dept argument fills the job title field.
		intent.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		intent.putExtra("secondary_phone", phone);
		intent.putExtra("secondary_phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		intent.putExtra("email", email);
		intent.putExtra("email_type", ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		intent.putExtra("company", company); // 公司名称
		intent.putExtra("job_title", dept); // 部门信息
		con.startActivity(intent);
	}
	
	
	/**
	 * 通讯录查询列表
	 */
	public static void openContactList(Context con,String name) { // 搜索联系人
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_SEARCH, uri);
		// The name is passed as the search query for the contacts list.
		intent.putExtra(SearchManager.QUERY, name);
		con.startActivity(intent);
	}
	
}
