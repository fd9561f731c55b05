/*
 * Holds one decoded server reply: status entries, a shared base path and count, and string row
 * tables.
 */
package com.galnovex.groupclient.server;

public class BaseRep {
	
	public static final String SUCCESS_STATUS = "E000";
	
	public String basepath; // 公共部分，获取应答从基础路径
	public String cnt; // 公共部分，查询结果总记录数
	public String[] status; // 结果状态位，结果第一位为状态位，其它为辅助信息
	public String[][] toplist; // 精选新闻
	public String[][] list; // 其它新闻
	public String[][] info; //升级信息
}
