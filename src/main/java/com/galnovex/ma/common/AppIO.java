/*
 * Gathers file and preference helpers: string settings kept in private SharedPreferences files,
 * download of a URL to external storage, and recursive deletion of a folder's contents. The
 * preference methods each open the named file anew and commit every change at once. urlToFile
 * writes under the external storage root and returns the saved path or null. delAllFile and
 * delFolder call each other to empty and remove nested directories.
 */
package com.galnovex.ma.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * App相关IO
 * 1.参数文件
 * 2.下载文件
 * 3.清除下载文件
 */
public class AppIO {

	public static final int DEFAULT_BUFFER_SIZE = 1024;
	public static final String ENCODE = "utf-8";

	/**
	 * 写入配置文件
	 * 
	 * @param context
	 *            输入当前运行环境上下文
	 * @param filename
	 *            输入配置文件名称
	 * @param key
	 *            输入配置参数名称
	 * @param value
	 *            输入配置参数值
	 */
	public static void write(Context context, String filename, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns a success flag that is not read here.
		editor.commit();
	}

	/**
	 * 从配置文件读出配置参数
	 * 
	 * @param context
	 *            输入当前运行环境上下文
	 * @param filename
	 *            输入配置文件名称
	 * @param key
	 *            输入配置参数名称
	 * @return 输出当前key对应的配置参数值
	 */
	public static String read(Context context, String filename, String key) {
		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// A missing key reads as an empty string rather than null, so an absent key and a stored
		// empty value look the same.
		return sp.getString(key, "");
	}

	/**
	 * 从配置文件删除配置参数
	 * 
	 * @param context
	 *            输入当前运行环境上下文
	 * @param filename
	 *            输入配置文件名称
	 * @param key
	 *            输入配置参数名称
	 */
	public static void remove(Context context, String filename, String key) {
		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 从配置文件读出所有配置参数
	 * 
	 * @param context
	 *            输入当前运行环境上下文
	 * @param filename
	 *            输入配置文件名称
	 * @return 输出当前所有的配置参数map
	 */
	public static Map<String, ?> getAll(Context context, String filename) {
		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 清空配置文件
	 * 
	 * @param context
	 * @param filename
	 */
	public static void clear(Context context, String filename) {
		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 下载文件
	 * @param fileurl 文件下载URL
	 * @param localpath 保存文件目录
	 * @param name 下载文件名称，可以为null
	 * @return 返回下载文件保存到本地路径
	 */
	public static String urlToFile(String fileurl, String localpath, String name) {
		String result_localfilepath=null;
		// Returns null early when the URL is empty or external storage is not mounted, before any
		// file is touched.
		if(fileurl==null||fileurl.length()<=0)return null;
		String sdCard=Environment.getExternalStorageState();
		if(sdCard == null || !sdCard.equals(Environment.MEDIA_MOUNTED))return null;
		File path = Environment.getExternalStorageDirectory();
		File filepath = new File(path, localpath);
		String filename="";
		// Without a name, the text after the last "/" becomes the file name, so ".../a/report.pdf"
		// saves as "report.pdf".
		if(name!=null)filename= name;
		else filename=fileurl.substring(fileurl.lastIndexOf("/") + 1);
		File file = new File(filepath, filename);
		try {
			// The resolved target must sit under the download folder after canonical resolution; a
			// name such as "../x" lands outside it, so the method returns null before creating
			// anything.
			if (!isInsideDir(filepath, file)) return null;
			filepath.mkdirs();
			file.createNewFile();
			OutputStream os = null;
			URL url = null;

			HttpURLConnection urlConn = null;
			InputStream is = null;
			try {
				// The URL's last segment is encoded with Uri.encode while "%", "?", "=" and "&"
				// are left as they are, so spaces in the name are escaped but a query string keeps
				// its form.
				filename=fileurl.substring(fileurl.lastIndexOf("/") + 1);
				fileurl=fileurl.substring(0, fileurl.lastIndexOf("/"))+"/"+Uri.encode(filename, "%?=&");
				url = new URL(fileurl);
				urlConn = (HttpURLConnection) url.openConnection();
				is = urlConn.getInputStream();
			} catch (Exception e) { e.printStackTrace();}

			try {
				os = new FileOutputStream(file);
				byte[] data = new byte[DEFAULT_BUFFER_SIZE];
				// Copies the stream in 1024-byte chunks until read returns -1.
				while (true) {
					int len = is.read(data);
					if (len == -1) break;
					os.write(data, 0, len);
				}
				os.flush();
				// The path is set only after the whole stream is written and flushed, so any
				// failure while copying leaves the result null.
				result_localfilepath=file.getAbsolutePath();
			}catch (Exception e) { e.printStackTrace();}
			finally{
				try { is.close(); }catch (Exception e) { e.printStackTrace();}
				try { os.close(); }catch (Exception e) { e.printStackTrace();}
				urlConn.disconnect();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_localfilepath;
	}

	private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
		String base = dir.getCanonicalPath();
		// Appending the separator keeps a sibling such as "/sd/dl2" from passing as inside
		// "/sd/dl" on prefix alone.
		if (!base.endsWith(File.separator)) base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists())return;
		if (!file.isDirectory())return;
		String[] tempList = file.list();
		File temp = null;
		// Files are deleted directly; each subdirectory is emptied by a recursive call and then
		// removed through delFolder, which empties it again before deleting it.
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator))temp = new File(path + tempList[i]);
			else temp = new File(path + File.separator + tempList[i]);
			if (temp.isFile())temp.delete();
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹路径及名称
	 */
	public static boolean delFolder(String folderPath) {
		boolean flag = false;
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			// The folder is emptied first because File.delete removes only empty directories.
			myFilePath.delete(); // 删除空文件夹
			flag = true;
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}
		return flag;
	}
}
