/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which cannot be had here:
 * no network. Error of the authorization dialog.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
