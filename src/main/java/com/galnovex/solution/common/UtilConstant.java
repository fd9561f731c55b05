/*
 * Shared string constants: identifiers for two mobile platforms, request paths on the service
 * host, relative folders for cached solution images and files on external storage, and the name
 * and keys of the local settings store.
 */
package com.galnovex.solution.common;

public class UtilConstant {
	public static final String SYSID_IPHONE = "00001";
	public static final String SYSID_ANDROID = "00002";
	// 路径初始化
	public static final String HOST_SERVICE_SOLUTION_LIST = "/UF_MOB_SERVICE_MONITOR/JSON";
	/**
	 * The list, detail and comment paths all hold the same value.
	 */
	public static final String HOST_SERVICE_SOLUTION_DETAIL = "/UF_MOB_SERVICE_MONITOR/JSON";
	public static final String HOST_SERVICE_SOLUTION_COMMENT = "/UF_MOB_SERVICE_MONITOR/JSON";
	// 图片位置
	public static final String LOCAL_SDCARD_SOLUTION_LIST_BASE = "/galnovex/galnovex/solution/list/";
	public static final String LOCAL_SDCARD_SOLUTION_LIST_ICON = "/icon/";
	public static final String LOCAL_SDCARD_SOLUTION_DETAIL_BASE = "/galnovex/galnovex/solution/detail/";
	public static final String LOCAL_SDCARD_SOLUTION_TOPIMAGE = "/top/";
	public static final String LOCAL_SDCARD_SOLUTION_ICON = "/icon/";
	public static final String LOCAL_SDCARD_SOLUTION_DOC = "/doc/";
	public static final String LOCAL_SDCARD_SOLUTION_RES = "/res/";
	public static final String LOCAL_SDCARD_SOLUTION_CASE = "/case/";
	/**
	 * Settings file name and keys read through AppIO; UtilData reads the server1 key.
	 */
	public static final String LOCAL_FILE_SET = "setting";
	public static final String LOCAL_KEY_SET_SERVER = "server";
	public static final String LOCAL_KEY_SET_SERVER1 = "server1";

}
