/*
 * Stand-in for the Tencent Weibo Android SDK's t/add API (com.tencent.weibo.api), which cannot be
 * had here: no network. Each post asked for is kept in TAPI.posted (for tests to read) and a JSON
 * success reply is returned.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TAPI {
	/** 一条已发布的微博 */
	public static class Post {
		public long id;
		public String accessToken;
		public String openid;
		public String format;
		public String content;
		public String clientIp;
		public String picPath; // add 时为 null
	}

	/** 已发布的微博，按发布顺序 */
	public static final List<Post> posted = Collections.synchronizedList(new ArrayList<Post>());

	private String oauthVersion;

	public TAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientIp) throws Exception {
		return post(oAuth, format, content, clientIp, null);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientIp, String picPath)
			throws Exception {
		return post(oAuth, format, content, clientIp, picPath);
	}

	public void shutdownConnection() {
	}

	/**
	 * Records the post and returns a fixed success reply whose id is the post's 1-based position
	 * in posted, whereas the real API sends the request to Tencent Weibo.
	 */
	private String post(OAuthV2 oAuth, String format, String content, String clientIp, String picPath) {
		Post p = new Post();
		p.accessToken = oAuth.getAccessToken();
		p.openid = oAuth.getOpenid();
		p.format = format;
		p.content = content;
		p.clientIp = clientIp;
		p.picPath = picPath;
		synchronized (posted) {
			p.id = posted.size() + 1;
			posted.add(p);
		}
		return "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + p.id + "\"}}";
	}
}
