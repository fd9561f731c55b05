/*
 * String constants shared by the application code: a settings file name and key, service path
 * suffixes, storage sub-paths and two system id codes.
 */
package com.galnovex.application.common;

public class UtilConstant {

	public static final String LOCAL_FILE_SET = "setting";
	public static final String LOCAL_KEY_SET_SERVER = "server";

	/**
	 * Each service path begins with a slash, so it can be joined directly after a host string that
	 * has no trailing slash.
	 */
	public static final String HOST_SERVICE_APPLICATION_LIST = "/UFService/appstore/list";
	public static final String HOST_SERVICE_APPLICATION_DETAIL = "/UFService/appstore/detail";
	public static final String HOST_SERVICE_APPLICATION_COMMENT = "/UFService/appstore/productcomment";

	public static final String LOCAL_SDCARD_APPLICATION_BASE = "galnovex/galnovex/application/";
	/**
	 * Resolves to the base path followed by top/, so it ends with a slash like the base path.
	 */
	public static final String LOCAL_SDCARD_APPLICATION_TOP = LOCAL_SDCARD_APPLICATION_BASE + "top/";
	public static final String LOCAL_SDCARD_APPLICATION_ICON = "/icon/";
	public static final String LOCAL_SDCARD_APPLICATION_IMAGE = "/image/";
	public static final String LOCAL_SDCARD_APPLICATION_APK = "/apk/";
	public static final String LOCAL_SDCARD_APPLICATION_TOPIMAGE = "/top/";

	public static final String SYSID_ANDROID = "00002";
	public static final String SYSID_IPHONE = "00001";
	

}
