/*
 * Sends a string as a gzip-compressed HTTP POST body using Apache DefaultHttpClient and returns
 * the decompressed response text. execute compresses the request through compress, sets the
 * timeouts and reads the body only on status 200, passing its stream to uncompress. Failures after
 * compression are caught and give null, so callers must treat null as no answer rather than wait
 * for an exception.
 */
package com.galnovex.groupclient.push.http;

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

public class HttpService {
	
	public String execute(String resurl,String req) throws IOException,ClientProtocolException {
		String result = null;
		HttpPost post = new HttpPost(resurl);
		// the request may carry passwords, so only its length is logged
		Log.i("http", "---1.req length= " + req.toString().length());
		String req1 = req;
		// 压缩
		ByteArrayOutputStream gzip_baos = compress(req1);
		ByteArrayEntity bae = new ByteArrayEntity(gzip_baos.toByteArray());
		post.setEntity(bae);
		
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Allows 15000 ms to connect and 60000 ms waiting for data.
			httpClient.getParams().setParameter("http.connection.timeout", 15000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);
			Log.i("http", "---2.uri= " + post.getURI());
			// 发出http请求
			HttpResponse response = httpClient.execute(post);
			// 解析返回的内容
			if(response != null && (response.getStatusLine().getStatusCode() == 200)){
				Log.i("http", "---3.status= " + response.getStatusLine().getStatusCode());
				req1 = uncompress(response.getEntity().getContent());
				result = req1;
				Log.i("http", "---4.resp= " + result);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将内容进行压缩，支持gzip压缩格式
	 */
	public static ByteArrayOutputStream compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null or empty input gives an empty body without even a gzip header.
		if (str == null || str.length() == 0) {
			return out;
		}
		
		GZIPOutputStream gzip;
		gzip = new GZIPOutputStream (out); 
		gzip.write(str.getBytes("UTF-8"));
		
		// close writes the gzip trailer, so toByteArray is called only after this method returns.
		gzip.flush();
		gzip.close();
		return out; 
	}
	
	/**
	 * 将内容进行解压缩，支持gzip压缩格式
	 */
	public static String uncompress(InputStream inputStream) throws IOException {
		// A null stream gives "" rather than null.
		if(inputStream != null){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			GZIPInputStream gunzip = new GZIPInputStream(inputStream);
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			out.flush();
			out.close();
			
			// The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two 256-byte reads stays intact.
			return out.toString("UTF-8");
		}else{
			return "";
		}
	}
}
