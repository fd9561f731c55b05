/*
 * Holds only a 1024-byte buffer-size constant and defines no methods.
 */
package com.galnovex.ma.common;

/**
 * Sqlite专用方法Class
 * 
 * 
 */
public class AppSqlite {
	public static final int DEFAULT_BUFFER_SIZE = 1024;
}
