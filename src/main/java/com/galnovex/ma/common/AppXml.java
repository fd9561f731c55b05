/*
 * Holds only a 1024-byte buffer-size constant and defines no methods.
 */
package com.galnovex.ma.common;

/**
 * XML专用方法Class
 * 
 * 
 */
public class AppXml {
	public static final int DEFAULT_BUFFER_SIZE = 1024;
}
