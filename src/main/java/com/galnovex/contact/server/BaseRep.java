/*
 * One parsed response package: status codes, list and info rows, count and base path.
 */
package com.galnovex.contact.server;

public class BaseRep {
	public static final String SUCCESS_STATUS="E000";
	
	public String[] status;//本次交互状态
	public String basepath;
	public String cnt;
	public String[][] list;
	public String[][] info;
}
