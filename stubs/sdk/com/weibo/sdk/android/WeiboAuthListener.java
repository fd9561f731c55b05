/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which cannot be had here:
 * no network. Callbacks of an authorization.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
