/*
 * Downloads a URL into a folder on external storage on a background thread, showing a notification
 * while it fetches and opening the file afterwards when asked. getFile wraps the path and URL in a
 * DownloaderFile with open flag "1", and downloadFile runs a DownloadFileThread on a new Thread.
 * Inside the thread, appDataGetter sets filepath and suc, which appDataBuilder and sendMsg then
 * read, so it has to run before them. The class-level handler is a separate receiver for progress
 * messages that carry a notification and counts in their Bundle.
 */
package com.galnovex.downloader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovex.application.ApplicationList;
import com.galnovex.downloader.model.DownloaderFile;
import com.galnovex.groupclient.R;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppOpenIntent;
import com.galnovex.ma.common.AppShow;
import com.galnovex.ma.thread.AppThread;

import java.io.File;

public class Downloader {

	static String TAG = "--Downloader--";
	NotificationManager notiManager;
	Context context;
	
	/**下载url到指定路径，完成后打开文件****/
	public void getFile(Context mContext,String fileLocalPath,String fileUrl){
		// A null URL does nothing at all; an empty string is not rejected here.
		if( fileUrl != null){	//URL不为空时下载
			// new Handler() binds to the calling thread's Looper, so getFile must be called from a
			// thread that has one, such as the UI thread in AppMain's dialog.
			Handler handler = new Handler();
			// Message code that sendMsg posts after a successful download.
			int what = 0; //取文件成功
			// "1" is the value appDataBuilder checks to open the file after it is downloaded.
			DownloaderFile file = new DownloaderFile(fileLocalPath, fileUrl,"1");
			downloadFile(mContext, handler, what, file);
		}
	}
	
	/**下载文件****/
	private  void downloadFile(final Context context,final  Handler handler,final  int what,final DownloaderFile file){
		Log.i(TAG, "/|*-----开始下载文件："+file.name +"-----------------------------------------------------------------------------------------" );
		Log.i(TAG, "||*-----url："+file.url +"-----------------------------------------------------------------------------------------");
		DownloadFileThread thread = new DownloadFileThread(context,handler,what,file);
		// The download runs off the caller's thread, so getFile returns straight away.
		new Thread(thread).start();
	}
	
	/**下载文件异步线程****/
	class DownloadFileThread extends AppThread {
		Context context;
		Handler handler;
		int what;
		DownloaderFile downloaderFile;
		int notificationId;
		String path,name,url,filepath;
		boolean suc;
		
		public DownloadFileThread(Context context,Handler handler,int what,DownloaderFile downloaderFile){
			super();
			this.context = context;
			this.handler = handler;
			this.what = what;
			this.downloaderFile = downloaderFile;
			url = downloaderFile.url;
			path = downloaderFile.localpath;
			name = downloaderFile.name;
			// A random id in 0..9999 lets several downloads keep separate notifications. The same
			// id is reused to cancel the notification in appDoBackground; two downloads can still
			// collide.
			notificationId = (int)(Math.random() * 10000);
			suc = false;
		}
		


		public void appDataGetter(){
			//下载文件
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				// path must end with "/". For example, "vendor/vendor/update/" plus "a.apk" gives
				// "<root>/vendor/vendor/update/a.apk".
				filepath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+path+name;
				File file = new File(filepath);
				// A non-empty file that already exists is reused. filepath keeps its full path, so
				// the run still counts as a success and the file is still opened.
				if(file.exists() && file.length()>0 ){	//已经存在，不再下载
					
				}else{
					AppShow.showNotification(context, notificationId, com.galnovex.push.R.drawable.arrow, "下载文件："+name
						, name, "下载中，请稍等...   ", ApplicationList.class);	//通知条
					// filepath now takes AppIO.urlToFile's return value; a null or empty value
					// marks the download as failed below.
					filepath = AppIO.urlToFile(url,path,name);		//下载文件到本地
				}
			}else{
				// Without mounted external storage, nothing is downloaded and the run is a
				// failure.
				filepath = null;
			}
			if(filepath != null && filepath.length() > 0){	//下载完成
				suc = true;
			}else{
				suc = false;
			}
		}
		
		/**下载完成后处理****/
		public void appDataBuilder(){
			if(suc){
				Log.i(TAG, "\\|*-----结束下载文件："+downloaderFile.localpath +"/"+downloaderFile.name +"-----------------------------------------------------------------------------------------" );
				if("1".equals(downloaderFile.open)){
					AppOpenIntent.openFile(context,"file://"+filepath);	//打开
				}
			}
		}
		
		/**发送到执行线程****/
		public void sendMsg(){
			// Only a successful run posts a message, carrying the "what" code given to getFile.
			if(suc){
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);// 发送消息
			}
		}
		
		/**程序执行完毕,清理收尾工作****/
		public void appDoBackground(){
			AppShow.cancel(context, notificationId);
		}
	}

    //消息处理器
	Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
        	if(context!=null){
            	if(notiManager == null )
            		notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);			// 通知条管理器
            		
	        	Notification notification = msg.getData().getParcelable("notification");
	    		String msgstr= msg.getData().getString("msgstr");
	    		int id= msg.getData().getInt("id");	//下载ID
	    		int position= msg.getData().getInt("position");	//下载位置
	    		int max= msg.getData().getInt("max");	//下载文件大小
	    		int progress= msg.getData().getInt("progress");	//下载进度大小
	    		
	    		switch (msg.what) {
	    		// Shows "progress/max" as text, for example "300/1200", sets the progress bar to
	    		// the same values, and reposts the notification under the same id so it updates in
	    		// place.
	    		case 1:
	    			notification.contentView.setTextViewText(R.id.content_view_text1, progress+"/"+max);
	    			notification.contentView.setProgressBar(R.id.content_view_progress, max, progress, false);
	    			notiManager.notify(id, notification);
	    			break;
	            }
        	}
        }
    };
}
