/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which cannot be had here:
 * no network. Error reported by the Weibo API.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
