/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which cannot be had here:
 * no network and no WeChat app. A web page media object.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject() {
	}
}
