/*
 * Plain holder of an update's version, content text and url, all set together by the constructor.
 */
package com.galnovex.solution.model;

public class UpdateInfo {
	public UpdateInfo(String version, String content, String url) {
		super();
		this.version = version;
		this.content = content;
		this.url = url;
	}

	public String version;
	public String content;
	public String url;
}
