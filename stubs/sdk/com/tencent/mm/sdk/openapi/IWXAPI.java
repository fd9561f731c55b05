/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which cannot be had here:
 * no network and no WeChat app. The API handle; WXAPIFactory gives one that records what it is asked to send.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
