/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which cannot be had here:
 * no network and no sign-in page. authorize() grants at once: it issues a generated token and
 * calls back onComplete on the UI thread, as the real dialog does.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {
	/** 生成令牌的有效秒数（一天） */
	public static final String EXPIRES_IN = "86400";

	private static Weibo mInstance;

	private String mAppKey;
	private String mRedirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mInstance == null) {
			mInstance = new Weibo(appKey, redirectUrl);
		} else {
			mInstance.mAppKey = appKey;
			mInstance.mRedirectUrl = redirectUrl;
		}
		return mInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
