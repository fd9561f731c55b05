/*
 * Holds the client's shared string constants: the store and key names for settings, the server
 * paths of each service, two system ids, and storage directories for downloads, cached content,
 * captures and app updates. UtilData reads the server address through LOCAL_FILE_SET and
 * LOCAL_KEY_SET_SERVER. The service paths start with "/", so they can be appended to the host
 * string UtilData.getHostServer builds.
 */
package com.galnovex.groupclient.common;

public class UtilConstant {

	/**
	 * These are the names of a store and its keys, not their values; the values are whatever AppIO
	 * holds under these names.
	 */
	public final static String LOCAL_FILE_SET = "setting";
	public final static String LOCAL_KEY_SET_SERVER = "server";
	public final static String LOCAL_KEY_SET_SERVER1 = "server1";
	public final static String LOCAL_KEY_SET_ACTIVEHOT_FLAG = "activehot";
	/**综合读取 扁平化接口**/
	public final static String HOST_SERVICE_GALNOVEX_RECOMMEND = "/UFService/jryy/articlelist/1";
	/**
	 * The four article-list paths differ only in their trailing number.
	 */
	public final static String HOST_SERVICE_GALNOVEX_MANAGE = "/UFService/jryy/articlelist/2";
	public final static String HOST_SERVICE_GALNOVEX_CLASSROOM = "/UFService/jryy/articlelist/3";
	public final static String HOST_SERVICE_GALNOVEX_NEWS = "/UFService/jryy/articlelist/4";
	public final static String HOST_SERVICE_GALNOVEX_COMMENTLIST = "/UFService/jryy/commentlist/1";
	public final static String HOST_SERVICE_GALNOVEX_ACTIVE_HIT = "/UFService/active/hit";
	public final static String HOST_SERVICE_GALNOVEX_ACTIVE_HIT_NAME = "今日Acme";
	public final static String HOST_SERVICE_GALNOVEX_UPDATEVERSION = "/UFService/versionupdate";
	public final static String HOST_SERVICE_GALNOVEX_PUBLISHCOMMENT = "/UFService/jryy/pubcomment/1";
	/**
	 * Unlike the other service paths, this one ends in "/", so anything appended to it becomes a
	 * new path segment.
	 */
	public final static String HOST_SERVICE_GALNOVEX_MEETAPPLY = "/UFService/jryy/meetingapply/";
	/**点赞功能**/
	public final static String HOST_SERVICE_GALNOVEX_ZANAPPLY = "/UFService/jryy/commentokey/1";
	/**用户**/
	public final static String SYSID_IPHONE = "00001";
	/**
	 * These ids are strings, so their leading zeros are kept.
	 */
	public final static String SYSID_ANDROID = "00002";
	/**
	 * 本地PDA下载文件目录
	 */
	public static String LOCAL_SDCARD_IMAGE = "acme/schemeCenter/image/";
	/**
	 * These directory fields, and the cache fields below, are not final, so code can reassign them
	 * at runtime; the final fields cannot change.
	 */
	public static String LOCAL_SDCARD_ICON = "acme/schemeCenter/icon/";
	/**推荐页下载目录**/
	public final static String LOCAL_SDCARD_GALNOVEX_GALLERY_RECOMMEND = "acme/acme/acme/top1/";
	/**要闻页下载目录**/
	public final static String LOCAL_SDCARD_GALNOVEX_GALLERY_MANAGE = "acme/acme/acme/top2/";
	/**课堂页下载目录**/
	public final static String LOCAL_SDCARD_GALNOVEX_GALLERY_CLASSROOM = "acme/acme/acme/top3/";
	/**用户页下载目录**/
	public final static String LOCAL_SDCARD_GALNOVEX_GALLERY_NEWS = "acme/acme/acme/top4/";
	
	/**缓存新闻正文根目录**/
	public static String LOCAL_CACHE_SDCARD_SCHEME = "acme/schemeCenter/scheme/";
	/**
	 * These subfolder names begin and end with "/", while root paths such as
	 * LOCAL_CACHE_SDCARD_SCHEME have no leading slash and end with one.
	 */
	public static String LOCAL_CACHE_SDCARD_DOCUMENT = "/_document/";
	public static String LOCAL_CACHE_SDCARD_IMAGES = "/_image/";
	public static String LOCAL_CACHE_SDCARD_VIDEO = "/_video/";
	public static String LOCAL_CACHE_SDCARD_CASE = "/_case/";
	public static String LOCAL_CACHE_SDCARD_BANNER="/_banner/";
	public static String LOCAL_CACHE_SDCARD_NEWS = "acme/schemeCenter/news/";
	
	
	/****主页面 获取最热话题 资源**/
	public final static String LOCAL_SDCARD_GALNOVEX_BASE = "acme/acme/acme/";
	/**
	 * Unlike the other root directories here, this one starts with "/".
	 */
	public final static String LOCAL_SDCARD_APP_BASE = "/acme/acme/";
	public final static String LOCAL_SDCARD_GALNOVEX_WEBVIEW_CAPTURE = "acme/acme/acme/capture/";
	/**APP更新存储路径**/
	public final static String LOCAL_SDCARD_GALNOVEX_UPDATE = "acme/acme/update/";

}
