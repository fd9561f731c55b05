/*
 * Builds a log tag from a class's simple name, so XmppManager.class gives "XmppManager".
 */
package com.galnovex.push.service;

/**
 * 日志标签工具
 */
public class LogUtil {

	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
