/*
 * Plain holder for a flag and a description string, with public fields and no logic.
 */
package com.galnovex.ma.pushtest.client;

public class RegisterPushToken {

	/**
	 * 标记
	 */
	public String flag;
	/**
	 * 描述信息
	 */

	public String desc;

}
