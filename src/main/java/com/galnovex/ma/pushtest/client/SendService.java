/*
 * Same gzip-over-POST exchange as HpptService, but sent to the static serverIp instead of a host
 * read from resources, so no Context is needed. execute compresses req to UTF-8 gzip, posts it,
 * and returns the decompressed body on HTTP 200, or null on any other status or failure during the
 * exchange. The static fields are public, so changing serverIp affects every later call.
 */
package com.galnovex.ma.pushtest.client;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class SendService {
	/**
	 * 服务Haed
	 */
	public static String serverHead = "http://";
	/**
	 * 服务器地址和端口
	 */
	public static String serverIp = "msg-server.example";
	/**
	 * 服务器名字
	 */
	public static String serverName = "/manage/proxyservice";

	public static String ENCODE = "1";

	/**
	 * 返回的字符串
	 */
	String responseString;

	/**
	 * 压缩请求并以POST发送，返回解压后的响应
	 * 
	 * @param req
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String execute(String req) throws IOException,
			ClientProtocolException {
		// The URL is rebuilt on each call from the three static fields.
		String host = serverHead + serverIp + serverName;
		HttpPost httpPost = new HttpPost(host);
		System.out.println("reqEntity====" + req.toString());
		String reqStr = req;
		// A null req has already thrown NullPointerException on the line above; an empty req sends
		// an empty body.
		ByteArrayOutputStream gzip_baos = compress(reqStr);
		ByteArrayEntity bae = new ByteArrayEntity(gzip_baos.toByteArray());
		httpPost.setEntity(bae);
		System.out.println("reqEntity====" + reqStr);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 15 s to connect and 60 s of socket inactivity; a timeout lands in the catch and
			// execute returns null.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					15000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			Log.i("methos", " " + httpPost.getURI());
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				Log.i("!", "" + response.getStatusLine().getStatusCode());
				// A response body that is not gzip throws ZipException, which is caught, so
				// execute returns null.
				responseString = uncompress(response.getEntity().getContent());
				return responseString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ByteArrayOutputStream compress(String str) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (str == null || str.length() == 0) {
			return baos;
		}
		GZIPOutputStream gzip = new GZIPOutputStream(baos);
		gzip.write(str.getBytes("UTF-8"));
		gzip.flush();
		gzip.close();
		return baos;
	}

	 
	/**
	 * Reads with a 256-byte buffer until read returns -1 and leaves the caller's stream open.
	 */
	public static String uncompress(InputStream is) throws IOException {
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPInputStream gunzip = new GZIPInputStream(is);
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				baos.write(buffer, 0, n);
			}
			baos.flush();
			baos.close();
			return baos.toString("UTF-8");
		} else {
			return "";
		}
	}

}
