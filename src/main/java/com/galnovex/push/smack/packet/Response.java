/*
 * Builds the IQ of type set that acknowledges a notification, writing each added name and value as
 * one child of a response element in the notification namespace.
 */
package com.galnovex.push.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通知的回执：客户端收到推送后发回服务器，每个属性写成一个子元素，
 * 如 &lt;response xmlns="androidpn:iq:notification"&gt;&lt;notificationId&gt;..&lt;/notificationId&gt;&lt;/response&gt;
 */
public class Response extends IQ {

	/**
	 * Insertion order is kept, so children appear in the order they were added; adding an existing
	 * name replaces its value in place.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public Response() {
		setType(IQ.Type.SET);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<response xmlns=\"androidpn:iq:notification\">");
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			buf.append("<").append(entry.getKey()).append(">");
			// Values are XML-escaped and a null value gives an empty element; names are written as
			// given, so they must be valid element names.
			if (entry.getValue() != null) {
				buf.append(StringUtils.escapeForXML(entry.getValue()));
			}
			buf.append("</").append(entry.getKey()).append(">");
		}
		buf.append("</response>");
		return buf.toString();
	}
}
