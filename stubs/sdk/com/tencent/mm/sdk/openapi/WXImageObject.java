/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which cannot be had here:
 * no network and no WeChat app. An image media object, by local file path.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;

	public WXImageObject() {
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
