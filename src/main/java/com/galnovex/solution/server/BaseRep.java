/*
 * Holds one response package: a status row, string tables, a count and a timestamp.
 */
package com.galnovex.solution.server;

public class BaseRep {

	public static final String SUCCESS_STATUS 	= "0";
	 
	public String[] status;
	public String basepath;
	public String[][] toplist;
	public String[][] list;
	public String cnt;
	public String[][] info;
	
	public String ts;
	
}
