/*
 * Sends a string to a URL as a gzip-compressed HTTP POST and returns the decompressed reply; one
 * variant also Base64-decodes the reply into UTF-8 text. Both methods fill null timeouts and tag
 * from the class defaults and build a fresh DefaultHttpClient per call. Every failure after the
 * request starts, including a non-200 status, is reported as a null return.
 */
package com.galnovex.ma.common;

import android.util.Log;

import com.galnovex.ma.base64.BASE64Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 网络HTTP
 */
public class AppHttp {
	
	/**
	 * Log tag used when a caller passes null.
	 */
	public static String _TAG="--AppHttp--";
	public static final int _DEFAULT_BUFFER_SIZE = 1024;
	/*连接时间超时时间，默认为15秒钟*/
	public static Integer _TIMEOUT_CONNECTION =15000;
	/*响应时间超时，默认1分钟*/
	public static Integer _TIMEOUT_SO = 60000;

	public static final String ENCODE="UTF-8";
	
	/**
	 * 传输文件使用gzip压缩和base64传输
	 * Http Post解决方案
	 * @param host URL
	 * @param reqStr 请求字符串
	 * @param connection_timeout 链接时间超时
	 * @param so_timeout 响应时间超时
	 * @param TAG 日志输出标签
	 * @return 返回响应字符串
	 * @throws IOException 网络异常
	 * @throws ClientProtocolException 客户端协议异常
	 */
	public static String postHttpReq(String host, String reqStr,Integer connection_timeout,Integer so_timeout,String TAG) throws IOException,
			ClientProtocolException {
		// Null arguments fall back to the class defaults, so passing null for both timeouts gives
		// 15000 ms to connect and 60000 ms between reads.
		if(TAG==null){TAG=_TAG;}
		if(connection_timeout==null){connection_timeout=_TIMEOUT_CONNECTION;}
		if(so_timeout==null){so_timeout=_TIMEOUT_SO;}
		
		HttpPost httpPost = new HttpPost(host);
		ByteArrayOutputStream gzip_baos=null;
		// The body is compressed before the try block, so any exception from compressing
		// propagates to the caller instead of becoming null.
		gzip_baos = AppZip.compress(reqStr);
		ByteArrayEntity bae = new ByteArrayEntity(gzip_baos.toByteArray());
		httpPost.setEntity(bae);
		Log.i(TAG,"/*-----start----------------------------------------------------------------------------------------");
		Log.i(TAG," *1.reqStr= "+reqStr);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Timeouts are set on this client's parameters only, so each call can use different
			// values.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, connection_timeout);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					so_timeout);
			Log.i(TAG," -2.host= "+httpPost.getURI());
			HttpResponse response = client.execute(httpPost);
			Log.i(TAG," -3.status= "+response.getStatusLine().getStatusCode());
			if ((response != null)&& (response.getStatusLine().getStatusCode() == 200)) {
				// Read the content stream
				InputStream in = response.getEntity().getContent();
				// The reply is first decompressed, then Base64-decoded and read as UTF-8, so the
				// server must send Base64 text inside gzip; otherwise decoding fails and the
				// method returns null.
				String responseString = AppZip.uncompress(in);
				BASE64Decoder base64Decoder = new BASE64Decoder();
				
				byte[] ds=base64Decoder.decodeBuffer(responseString);
				String repstr = new String(ds,"UTF-8");
				Log.i(TAG," -4.repstr = "+repstr);
				return repstr;
			}
		} catch (Exception e) { 
			// Any exception from connecting through decoding is printed and swallowed, so callers
			// see only a null result.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 传输文件使用gzip压缩不使用base64传输
	 * Http Post解决方案
	 * @param host URL
	 * @param reqStr 请求字符串
	 * @param connection_timeout 链接时间超时
	 * @param so_timeout 响应时间超时
	 * @param TAG 输出日志标签
	 * @return 返回响应字符串
	 * @throws IOException 网络异常
	 * @throws ClientProtocolException 客户端协议异常
	 */
	public static String postHttpRequest(String host, String reqStr,Integer connection_timeout,Integer so_timeout,String TAG) throws IOException,
			ClientProtocolException {
		if(TAG==null){TAG=_TAG;}
		if(connection_timeout==null){connection_timeout=_TIMEOUT_CONNECTION;}
		if(so_timeout==null){so_timeout=_TIMEOUT_SO;}
		
		HttpPost httpPost = new HttpPost(host);
		ByteArrayOutputStream gzip_baos=null;
		gzip_baos = AppZip.compress(reqStr);
		ByteArrayEntity bae = new ByteArrayEntity(gzip_baos.toByteArray());
		httpPost.setEntity(bae);
		Log.i(TAG,"/*-----start----------------------------------------------------------------------------------------");
		Log.i(TAG," *1.reqStr= "+reqStr);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connection_timeout);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,so_timeout);
			Log.i(TAG," -2.host= "+httpPost.getURI());
			HttpResponse response = client.execute(httpPost);
			Log.i(TAG," -3.status= "+response.getStatusLine().getStatusCode());
			if ((response != null)&& (response.getStatusLine().getStatusCode() == 200)) {
				// Read the content stream
				InputStream in = response.getEntity().getContent();
				// Unlike postHttpReq, the decompressed text is returned as is with no Base64 step,
				// so the two methods expect differently encoded replies.
				String responseString = AppZip.uncompress(in);
				Log.i(TAG," -4.repstr = "+responseString);
				return responseString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
