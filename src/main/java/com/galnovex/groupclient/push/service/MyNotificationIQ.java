/*
 * Models a notification IQ packet and turns it back into the XML child element that Smack sends.
 * getChildElementXML opens a fixed notification element, then writes one child per field in a
 * fixed order through the append helper. The parser in MyNotificationIQProvider fills the same
 * fields through the setters.
 */
package com.galnovex.groupclient.push.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推送通知 IQ：&lt;notification xmlns="androidpn:iq:notification"&gt; 含 id、apiKey、title、message、uri、additionalParams。
 * getId() 是通知的编号，不是报文编号 getPacketID()。
 */
public class MyNotificationIQ extends IQ {

	private String id;

	private String apiKey;

	private String title;

	private String message;

	private String uri;

	private String additionalParams;

	public MyNotificationIQ() {
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		append(buf, "id", id);
		append(buf, "apiKey", apiKey);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "uri", uri);
		append(buf, "additionalParams", additionalParams);
		buf.append("</notification>");
		return buf.toString();
	}

	/**
	 * Skips null values entirely, so an unset field produces no element rather than an empty one,
	 * and escapes each value for XML. Example: id "7" and message "a<b" with the rest null give
	 * <id>7</id><message>a&lt;b</message> inside the notification element.
	 */
	private static void append(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAdditionalParams() {
		return additionalParams;
	}

	public void setAdditionalParams(String additionalParams) {
		this.additionalParams = additionalParams;
	}
}
