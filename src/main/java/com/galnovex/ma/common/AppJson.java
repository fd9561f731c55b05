/*
 * Holds only a buffer size constant and defines no methods.
 */
package com.galnovex.ma.common;

/**
 * JSON拼装
 */
public class AppJson {

	public static final int DEFAULT_BUFFER_SIZE = 1024;

}
