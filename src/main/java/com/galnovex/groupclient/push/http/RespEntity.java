/*
 * Plain holder for the flag and desc strings read by JsonUtil.ParserTokenJSON.
 */
package com.galnovex.groupclient.push.http;

public class RespEntity {

	public String flag;
	
	public String desc;
}
