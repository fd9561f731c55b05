/*
 * Stand-in for the Tencent Weibo Android SDK's authorize web view (com.tencent.weibo.webview), which
 * cannot be had here: no network and no sign-in page. On create it grants at once: it fills the
 * "oauth" extra with a generated token, openid and openkey, status 0, and returns it with result
 * code 2.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setExpiresIn("604800");
		oAuth.setOpenid(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setOpenkey(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setStatus(0);
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(RESULT_CODE, data);
		finish();
	}
}
