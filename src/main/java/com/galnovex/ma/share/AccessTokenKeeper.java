/*
 * Saves, clears and restores share authorization for Sina Weibo and Tencent Weibo in two private
 * SharedPreferences files, one per service. Each keep method writes a fixed set of keys and
 * commits, and the matching clear method removes exactly those keys. Each read method rebuilds a
 * token only when a non-empty token string is stored, and otherwise returns null. The Sina expiry
 * is stored as a long, while all four Tencent values are stored as strings.
 */
package com.galnovex.ma.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 分享授权鉴权
 * 
 */
public class AccessTokenKeeper {
	/**
	 * Preference file names shared by the keep, clear and read methods of each service; changing
	 * one orphans tokens saved under the old name.
	 */
	private static final String PREFERENCES_NAME_SINA_WEIBO = "com_weibo_sdk_android";
	private static final String PREFERENCES_NAME_TENCENT_WEIBO = "com_tencent_weibo_api";

	/**
	 * 保存新浪微博授权
	 * @param context
	 * @param token
	 */
	public static void keepAccessTokenForSinaWeibo(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_SINA_WEIBO, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The key names here must match those used in clearForSinaWeibo and
		// readAccessTokenForSinaWeibo.
		editor.putString("share_weibo_sina_token", token.getToken());
		editor.putLong("share_weibo_sina_expiresTime", token.getExpiresTime());
		// commit writes synchronously, so a read right after this call sees the new token.
		editor.commit();
	}

	/**
	 * 清除新浪微博授信 
	 * @param context
	 */
	public static void clearForSinaWeibo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_SINA_WEIBO, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.remove("share_weibo_sina_token");
		editor.remove("share_weibo_sina_expiresTime");
		editor.commit();
	}

	/**
	 * 读取新浪微博授权
	 * @param context
	 * @return
	 */
	public static Oauth2AccessToken readAccessTokenForSinaWeibo(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_SINA_WEIBO, Context.MODE_PRIVATE);

		String tokenstr = pref.getString("share_weibo_sina_token", "");
		// The "" default means nothing was saved or it was cleared; the expiry falls back to 0
		// only if the token exists without its time.
		if (tokenstr != null && tokenstr.length() > 0) {
			token.setToken(tokenstr);
			token.setExpiresTime(pref.getLong("share_weibo_sina_expiresTime", 0));

		} else {
			// Callers must null-check: a missing token yields null, not an empty token object.
			token = null;
		}
		return token;
	}
	
	/**
	 * 保存腾讯微博授权
	 * @param context
	 * @param oAuth
	 */
	public static void keepAccessTokenForTencentWeibo(Context context, OAuthV2 oAuth) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_TENCENT_WEIBO, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("share_weibo_tencent_token", oAuth.getAccessToken());
		// The expiry is kept as the string OAuthV2 returns and is restored unchanged in the read
		// method.
		editor.putString("share_weibo_tencent_expiresTime", oAuth.getExpiresIn());
		editor.putString("share_weibo_tencent_openid", oAuth.getOpenid());
		editor.putString("share_weibo_tencent_openkey", oAuth.getOpenkey());
		editor.commit();
	}

	/**
	 * 清除腾讯微博授信 
	 * @param context
	 */
	public static void clearForTencentWeibo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_TENCENT_WEIBO, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.remove("share_weibo_tencent_token");
		editor.remove("share_weibo_tencent_expiresTime");
		editor.remove("share_weibo_tencent_openid");
		editor.remove("share_weibo_tencent_openkey");
		editor.commit();
	}

	/**
	 * 读取腾讯微博授权
	 * @param context
	 * @param oAuth
	 * @return
	 */
	public static OAuthV2 readAccessTokenForTencentWeibo(Context context, OAuthV2 oAuth) {
		// A null oAuth returns at once without touching preferences, so the caller must supply an
		// instance to fill.
		if (oAuth == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_TENCENT_WEIBO, Context.MODE_PRIVATE);
		String strAccessToken = pref.getString("share_weibo_tencent_token", "");
		String strExpiresIn = pref.getString("share_weibo_tencent_expiresTime", "");
		String strOpenid = pref.getString("share_weibo_tencent_openid", "");
		String strOpenkey = pref.getString("share_weibo_tencent_openkey", "");
		// Stored values are copied into the caller's own object, which is then returned; the other
		// three fields are set even if they read back as "".
		if (strAccessToken != null && strAccessToken.length() > 0){
			oAuth.setAccessToken(strAccessToken);
			oAuth.setExpiresIn(strExpiresIn);
			oAuth.setOpenid(strOpenid);
			oAuth.setOpenkey(strOpenkey);
		}else{
			// With no stored token, the passed object is left unmodified, but null is returned
			// instead of it.
			oAuth = null;
		}
		return oAuth;
	}
}
