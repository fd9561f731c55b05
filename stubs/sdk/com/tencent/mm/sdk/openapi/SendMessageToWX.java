/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which cannot be had here:
 * no network and no WeChat app. A share request.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0; // 聊天
		public static final int WXSceneTimeline = 1; // 朋友圈

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}
}
