package com.galnovex.application.server;

/**
 * 服务应答基础Json解析类
 * 
 */
public class BaseRep {
	
	/**
	 * joinArray merges only the packets whose status[0] equals this code.
	 */
	public static final String SUCCESS_STATUS = "E000";
	
	public String[] status;//执行结果状态
	public String cnt;//服务应答文档内容数
	public String basepath;//应答文档内容中包含的图片路径
	public String ts;//服务应答文档内容时间戳
	public String[][] toplist;//推荐应用列表
	public String[][] list;//应用列表
	public String[][] info;//应用详情
}
