/*
 * Shared keys for the local settings store and the relative service paths that are appended to the
 * configured server address.
 */
package com.galnovex.contact.common;

public class UtilConstant
{
	public static final String LOCAL_FILE_SET = "setting";
	public static final String LOCAL_FILE_USER = "user";
	
	public static final String LOCAL_KEY_SET_SERVER = "server";
	
	public static final String HOST_SERVICE_CONTACT_LIST = "/UFService/addresslist/list";
	public static final String HOST_SERVICE_PERSON_LIST	= "/UFService/findman/list";
	public static final String HOST_SERVICE_USER_AUTH="/UFService/user/auth";
}
