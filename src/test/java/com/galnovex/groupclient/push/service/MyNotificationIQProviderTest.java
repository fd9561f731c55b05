/*
 * Feeds a hand-written IQ stanza to MyNotificationIQProvider.parseIQ. It checks that every field
 * is read with entities decoded and that the parser stops on the closing notification tag, so the
 * sibling element that follows is not consumed.
 */
package com.galnovex.groupclient.push.service;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationIQProviderTest {

	@Test
	public void parsesEveryFieldAndStopsAtTheEndOfTheElement() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespace processing on, the names compared below are local names.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader("<iq type='set' id='p1'><notification xmlns='androidpn:iq:notification'>"
				+ "<id>N7</id><apiKey>k1</apiKey><title>标题</title><message>a &lt; b &amp; c</message>"
				+ "<uri>u</uri><additionalParams>http://127.0.0.1/p?a=1&amp;b=2</additionalParams></notification>"
				+ "<after/></iq>"));
		// Two next() calls move from document start to iq, then to notification, where parseIQ
		// starts reading.
		parser.next();
		parser.next();
		MyNotificationIQ iq = (MyNotificationIQ) new MyNotificationIQProvider().parseIQ(parser);
		assertEquals("N7", iq.getId());
		assertEquals("k1", iq.getApiKey());
		assertEquals("标题", iq.getTitle());
		// &lt; and &amp; come back decoded, in the message and in the URL query alike.
		assertEquals("a < b & c", iq.getMessage());
		assertEquals("u", iq.getUri());
		assertEquals("http://127.0.0.1/p?a=1&b=2", iq.getAdditionalParams());
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
		assertEquals("notification", parser.getName());
		// The next event must be the sibling after, showing the parse consumed nothing past its
		// own element.
		parser.next();
		assertEquals("after", parser.getName());
	}
}
