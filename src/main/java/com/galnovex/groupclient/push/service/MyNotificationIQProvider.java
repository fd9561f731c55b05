/*
 * Parses a notification element into a MyNotificationIQ for Smack. It reads parser events until
 * the closing notification tag.
 */
package com.galnovex.groupclient.push.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析 &lt;notification xmlns="androidpn:iq:notification"&gt; 元素为 MyNotificationIQ
 */
public class MyNotificationIQProvider implements IQProvider {

	public MyNotificationIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		MyNotificationIQ notification = new MyNotificationIQ();
		for (boolean done = false; !done;) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the loop never sees that end tag. Unknown child tags are skipped, and absent
					// ones leave their field null.
					notification.setId(parser.nextText());
				} else if ("apiKey".equals(name)) {
					notification.setApiKey(parser.nextText());
				} else if ("title".equals(name)) {
					notification.setTitle(parser.nextText());
				} else if ("message".equals(name)) {
					notification.setMessage(parser.nextText());
				} else if ("uri".equals(name)) {
					notification.setUri(parser.nextText());
				} else if ("additionalParams".equals(name)) {
					notification.setAdditionalParams(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && "notification".equals(parser.getName())) {
				done = true;
			}
		}
		return notification;
	}
}
