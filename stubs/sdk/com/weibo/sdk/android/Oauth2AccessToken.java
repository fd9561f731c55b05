/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which cannot be had here:
 * no network. Holds a token string and its absolute expiry time.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/**
	 * @param token 授权令牌
	 * @param expiresIn 有效秒数，null、空或 "0" 表示不过期
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	/** 过期时间（毫秒，绝对时间）；0 表示不过期 */
	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
