/*
 * Gzip helpers that round-trip text. compress encodes a string as UTF-8 and returns the gzip bytes
 * in a ByteArrayOutputStream, and uncompress reads a gzip stream back into a UTF-8 string. Both
 * treat missing input as empty.
 */
package com.galnovex.ma.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppZip {
	public static final int DEFAULT_BUFFER_SIZE = 1024;
	public static final String ENCODE = "UTF-8";

	/**
	 * 数据压缩
	 * 
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static ByteArrayOutputStream compress(String str) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null or empty string gives zero bytes, not a gzip header, so passing those bytes to
		// uncompress would throw EOFException.
		if (str == null || str.length() == 0) {
			return baos;
		}
		GZIPOutputStream gzip = new GZIPOutputStream(baos);
		gzip.write(str.getBytes(ENCODE));
		gzip.flush();
		// close writes the gzip trailer into baos; returning without it would give truncated data.
		gzip.close();
		return baos;
	}

	/**
	 * 数据解压缩
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String uncompress(InputStream is) throws IOException {
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPInputStream gunzip = new GZIPInputStream(is);
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			int n;
			// read returns -1 only at the end of the stream, so the loop copies every decompressed
			// byte. The caller's stream is left open.
			while ((n = gunzip.read(buffer)) >= 0) {
				baos.write(buffer, 0, n);
			}
			baos.flush();
			baos.close();
			return baos.toString(ENCODE);
		} else {
			return "";
		}
	}
}
