/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which cannot be had here:
 * no network and no WeChat app. createWXAPI gives a StandInWXAPI: registerApp
 * succeeds, and each request sent is kept in StandInWXAPI.sentReqs (for tests to read).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(appId);
	}

	public static class StandInWXAPI implements IWXAPI {
		/** 已注册的 appId */
		public static final List<String> registeredApps = Collections.synchronizedList(new ArrayList<String>());
		/** 已发送的请求，按发送顺序（可能来自多个线程） */
		public static final List<SendMessageToWX.Req> sentReqs = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

		private String appId;

		StandInWXAPI(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			registeredApps.add(appId);
			return true;
		}

		/**
		 * Keeps every request and returns true without checking it; the real SDK checks the
		 * request and hands it to the WeChat app.
		 */
		public boolean sendReq(SendMessageToWX.Req req) {
			sentReqs.add(req);
			return true;
		}
	}
}
