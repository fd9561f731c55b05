/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.api), which cannot be had here:
 * no network. Each status asked to be posted is kept in StatusesAPI.posted (for tests to read),
 * then the listener's onComplete is called later on the UI thread with a JSON reply. A token that is
 * empty or expired is refused as the service does: nothing is kept and onError is called instead.
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/** 一条已发布的微博 */
	public static class Status {
		public long id;
		public String token;
		public String status;
		public String file; // update 时为 null
		public String lat;
		public String lon;
	}

	/** 已发布的微博，按发布顺序 */
	public static final List<Status> posted = Collections.synchronizedList(new ArrayList<Status>());

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void update(String status, String lat, String lon, RequestListener listener) {
		post(status, null, lat, lon, listener);
	}

	public void upload(String status, String file, String lat, String lon, RequestListener listener) {
		post(status, file, lat, lon, listener);
	}

	private void post(String status, String file, String lat, String lon, final RequestListener listener) {
		if (!mAccessToken.isSessionValid()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onError(new WeiboException("expired_token"));
				}
			});
			return;
		}
		Status s = new Status();
		s.token = mAccessToken.getToken();
		s.status = status;
		s.file = file;
		s.lat = lat;
		s.lon = lon;
		synchronized (posted) {
			s.id = posted.size() + 1;
			posted.add(s);
		}
		final String response = "{\"id\":" + s.id + "}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
