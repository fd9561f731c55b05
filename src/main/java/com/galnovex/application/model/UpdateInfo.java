/*
 * Groups a version string, content text and url as three public fields.
 */
package com.galnovex.application.model;

public class UpdateInfo {

	public String version;
	public String content;
	public String url;

	public UpdateInfo(String version, String content, String url) {
		this.version = version;
		this.content = content;
		this.url = url;
	}

}
