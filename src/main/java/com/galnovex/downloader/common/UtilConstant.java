/*
 * Holds fixed strings for the downloader: relative storage folders, settings file and key names,
 * service URL paths and platform system IDs. The folder values have no leading slash and end in
 * "/", the same shape Downloader expects when it joins external storage root + "/" + path + name.
 * The URL paths begin with "/" so they can be appended straight to a host such as the one UtilData
 * returns.
 */
package com.galnovex.downloader.common;

public class UtilConstant {
	
	/**文件存储**/
	public final static String LOCAL_SDCARD_APPLICATION_BASE 			= "vendor/vendor/solution/";		//下载路径
	public final static String LOCAL_SDCARD_APPLICATION_GALLERY 	= "vendor/vendor/solution/image/";			//下载路径
	public final static String LOCAL_SDCARD_APPLICATION_ICON 			= "vendor/vendor/solution/icon/";		//下载路径
	public final static String LOCAL_SDCARD_APPLICATION_TOP_GALLERY 	= "vendor/vendor/solution/top/";		//下载路径
	
	/**设置存储**/	
	public final static String LOCAL_FILE_SET 												= "setting";	// 设置文件
	public final static String LOCAL_KEY_SET_SERVER 									= "server";	// 设置服务器地址

	/**访问URL定义**/
	public final static String HOST_SERVICE_APPLICATION_LIST 					= "/UFService/appstore/list"; //应用列表URL
	public final static String HOST_SERVICE_APPLICATION_DETAIL 				= "/UFService/appstore/detail"; //应用详情URL
	public final static String HOST_SERVICE_APPLICATION_COMMENT 			= "/UFService/appstore/productcomment"; //应用评论URL
	
	/**System定义**/
	public final static String SYSID_IPHONE 	= "00001";	// iPhone平台系统ID
	public final static String SYSID_ANDROID = "00002"; // Android平台系统ID
}
