/*
 * Sends a request string, compressed with AppZip, as the body of an HTTP POST and returns the
 * decompressed response text. The single method execute applies connection and socket timeouts,
 * using the class defaults when the caller passes null. It returns null for a non-200 status or
 * for any exception raised while sending or reading. Failures during compression happen before the
 * try block, so they reach the caller.
 */
package com.galnovex.ma.server;

import android.util.Log;

import com.galnovex.ma.common.AppZip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class MAApiService implements ApiService
{
    public  String TAG="MAApiService "; 
	
    /**
     * Default connection timeout in milliseconds (15 * 1000 = 15000), used when execute receives a
     * null timeout_connection.
     */
    public  Integer TIMEOUT_CONNECTION = 15 * 1000;
    /**
     * Default socket read timeout in milliseconds (60000, one minute), used when timeout_so is
     * null.
     */
    public  Integer TIMEOUT_SO = 60 * 1000;
	
	/**公共调用后台方法
	 * @param host
	 * @param reqStr
	 * @param timeout_connection
	 * @param timeout_so
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String execute(final String host,final String reqStr,final Integer timeout_connection,final Integer timeout_so) 
	throws ClientProtocolException, IOException
	{
		// The host argument is used as the complete request URI, so it must include scheme and
		// path.
		String URI=host;

		HttpPost httpPost = new HttpPost(URI);
		
		//加入GZip
		ByteArrayOutputStream gzip_baos  =  AppZip.compress(reqStr);
		
		ByteArrayEntity bae= new ByteArrayEntity(gzip_baos.toByteArray());

		httpPost.setEntity(bae);
		
		Log.i(TAG, "reqEntity====" + reqStr);
		try
		{
			HttpParams params = null;
			
			// A new client is built on every call, so timeout settings never carry over between
			// requests.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			params = httpclient.getParams();
			//如果没有设置连接超时使用默认
			if (timeout_connection==null){
				params.setParameter("http.connection.timeout", TIMEOUT_CONNECTION);//15s设置连接超时
			}else{
				params.setParameter("http.connection.timeout", timeout_connection);
			}
			
			//如果没有设置等待下载时间,读取超时使用默认
			if (timeout_so==null){
				params.setParameter("http.socket.timeout", TIMEOUT_SO);//等待1分钟
			}else{
				params.setParameter("http.socket.timeout", timeout_so);
			}
			
			Log.i(TAG," "+String.valueOf(httpPost.getURI()));
			HttpResponse response = httpclient.execute(httpPost);

			// Only status 200 is decoded; any other status skips this block and falls through to
			// return null.
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{    
				Log.i("!",String.valueOf(response.getStatusLine().getStatusCode()));
				//检验返回内容
				HttpEntity resp = response.getEntity();
				
				// The response body stream is passed straight to AppZip.uncompress, so the
				// returned text is whatever that method decodes from it.
				String responseString = AppZip.uncompress(resp.getContent());
				
				Log.i("responseString=====", " "+responseString);
				
				return responseString;
			}
		}
		catch (Exception e)
		{
			// Exceptions from the try block, including timeouts, are printed and swallowed, so the
			// caller only sees null.
			e.printStackTrace();
		}
		return null;
	}
}
