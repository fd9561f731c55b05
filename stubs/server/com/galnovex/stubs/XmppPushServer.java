/*
 * A loopback XMPP server whose accept thread hands each socket to a daemon Session. Each Session
 * reads the stream with StAX, builds every top-level stanza into an Element tree and answers it in
 * handle. Registered users, online sessions, queued pushes and acks live on the server object, and
 * are read and written only while holding its monitor. A push to a user without an available
 * session is queued. The queue is flushed only after that session has logged in with
 * jabber:iq:auth and then sent presence, so login must come before presence.
 */
package com.galnovex.stubs;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Stand-in for the push service's XMPP server (the message server at serverip_msg:serverport_msg) that the app's
 * push client (com.galnovex.push.service.XmppManager on Smack 3.2.1) registers with, logs in to and receives
 * notifications from. XMPP 1.0 over plain TCP on 127.0.0.1: stream features without starttls or SASL, in-band
 * registration (jabber:iq:register, 409 for an existing user), non-SASL login (jabber:iq:auth, 401 for a wrong
 * password), empty roster, presence, "feature-not-implemented" for other IQ get/set.
 *
 * API
 *   new XmppPushServer(int port)   0 = a free port
 *   void start(), int port(), void stop()
 *   String push(String token, String title, String message, String uri, String additionalParams)
 *                                  sends the notification IQ (namespace androidpn:iq:notification) to the user
 *                                  named token ("all" = every registered user); a user not online gets it when
 *                                  he logs in (available presence). Returns the notification id.
 *   List<String> acks()            notification ids acknowledged by the clients (Response packets), in order
 *   Set<String> registeredUsers()  user names registered in-band
 *   boolean isOnline(String user)  logged in and available
 *   void dropConnections()         closes every client socket without closing the stream (a lost network)
 */
public class XmppPushServer {

	static final String NS = "androidpn:iq:notification";
	// API key of the pushing application (the clients read it but do not use it)
	static final String API_KEY = "1234567890";

	private final int requestedPort;
	private ServerSocket serverSocket;
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final Map<String, Session> online = new HashMap<String, Session>();
	private final Map<String, List<String>> queued = new HashMap<String, List<String>>();
	private final List<String> acks = new ArrayList<String>();
	private final Set<Session> sessions = new LinkedHashSet<Session>();
	private int seq;

	public XmppPushServer(int port) {
		this.requestedPort = port;
	}

	public void start() {
		try {
			serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						Session s = new Session(serverSocket.accept());
						synchronized (XmppPushServer.this) {
							sessions.add(s);
						}
						daemon(s);
					}
				} catch (java.io.IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (java.io.IOException e) {
		}
		dropConnections();
	}

	public void dropConnections() {
		List<Session> all;
		synchronized (this) {
			all = new ArrayList<Session>(sessions);
		}
		for (Session s : all) {
			s.close();
		}
	}

	public synchronized String push(String token, String title, String message, String uri, String additionalParams) {
		String nid = "N" + (++seq);
		String child = "<notification xmlns='" + NS + "'><id>" + nid + "</id><apiKey>" + API_KEY + "</apiKey><title>"
				+ esc(title) + "</title><message>" + esc(message) + "</message><uri>" + esc(uri)
				+ "</uri><additionalParams>" + esc(additionalParams) + "</additionalParams></notification>";
		List<String> targets = "all".equals(token) ? new ArrayList<String>(users.keySet()) : java.util.Collections.singletonList(token);
		for (String user : targets) {
			Session s = online.get(user);
			if (s != null) {
				s.sendPush(child);
			} else {
				if (!queued.containsKey(user)) {
					queued.put(user, new ArrayList<String>());
				}
				queued.get(user).add(child);
			}
		}
		return nid;
	}

	public synchronized List<String> acks() {
		return new ArrayList<String>(acks);
	}

	public synchronized Set<String> registeredUsers() {
		return new LinkedHashSet<String>(users.keySet());
	}

	public synchronized boolean isOnline(String user) {
		return online.containsKey(user);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "XmppPushServer");
		t.setDaemon(true);
		t.start();
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** One parsed stanza (element, attributes, child elements, text). */
	static class Element {
		final String name, ns;
		final Map<String, String> attrs = new HashMap<String, String>();
		final List<Element> kids = new ArrayList<Element>();
		final StringBuilder text = new StringBuilder();

		Element(XMLStreamReader r) throws XMLStreamException {
			name = r.getLocalName();
			ns = r.getNamespaceURI() == null ? "" : r.getNamespaceURI();
			for (int i = 0; i < r.getAttributeCount(); i++) {
				attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
			}
			while (true) {
				int e = r.next();
				if (e == XMLStreamConstants.START_ELEMENT) {
					kids.add(new Element(r));
				} else if (e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA) {
					text.append(r.getText());
				} else if (e == XMLStreamConstants.END_ELEMENT) {
					return;
				}
			}
		}

		String kidText(String kidName) {
			for (Element k : kids) {
				if (k.name.equals(kidName)) {
					return k.text.toString();
				}
			}
			return null;
		}
	}

	private class Session implements Runnable {
		final Socket socket;
		Writer out;
		String service = "127.0.0.1";
		String user, resource;

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XMLStreamReader r = XMLInputFactory.newDefaultFactory().createXMLStreamReader(socket.getInputStream(), "UTF-8");
				while (r.hasNext()) {
					int e = r.next();
					if (e == XMLStreamConstants.START_ELEMENT && "stream".equals(r.getLocalName())) {
						if (r.getAttributeValue(null, "to") != null) {
							service = r.getAttributeValue(null, "to");
						}
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
								+ " xmlns:stream='http://etherx.jabber.org/streams' id='" + Integer.toHexString(hashCode())
								+ "' from='" + esc(service) + "' version='1.0'><stream:features>"
								+ "<register xmlns='http://jabber.org/features/iq-register'/>"
								+ "<auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
					} else if (e == XMLStreamConstants.START_ELEMENT) {
						handle(new Element(r));
					} else if (e == XMLStreamConstants.END_ELEMENT) {
						send("</stream:stream>");
						break;
					}
				}
			} catch (Exception e) {
				// connection closed or dropped
			} finally {
				close();
			}
		}

		void handle(Element st) {
			if ("presence".equals(st.name)) {
				presence(st.attrs.get("type"));
				return;
			}
			String type = st.attrs.get("type");
			String id = esc(st.attrs.get("id"));
			// Message stanzas end here and are dropped, where an XMPP server would route them to
			// their recipient.
			if (!"iq".equals(st.name) || !("get".equals(type) || "set".equals(type))) {
				return; // messages, and results/errors sent by the client
			}
			boolean get = "get".equals(type);
			Element q = st.kids.isEmpty() ? null : st.kids.get(0);
			String ns = q == null ? "" : q.ns;
			if ("jabber:iq:register".equals(ns) && get) {
				reply(id, "<query xmlns='jabber:iq:register'><username/><password/></query>");
			} else if ("jabber:iq:register".equals(ns)) {
				String u = q.kidText("username"), p = q.kidText("password");
				boolean taken;
				synchronized (XmppPushServer.this) {
					taken = u == null || u.length() == 0 || users.containsKey(u);
					if (!taken) {
						users.put(u, p);
					}
				}
				if (taken) {
					error(id, "409", "cancel", "conflict");
				} else {
					reply(id, "");
				}
			} else if ("jabber:iq:auth".equals(ns) && get) {
				reply(id, "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query>");
			} else if ("jabber:iq:auth".equals(ns)) {
				String u = q.kidText("username"), p = q.kidText("password");
				boolean ok;
				synchronized (XmppPushServer.this) {
					ok = u != null && p != null && p.equals(users.get(u));
				}
				if (ok) {
					user = u;
					resource = q.kidText("resource");
					send("<iq type='result' id='" + id + "' to='" + esc(user + "@" + service + "/" + resource) + "'/>");
				} else {
					error(id, "401", "auth", "not-authorized");
				}
			} else if ("jabber:iq:roster".equals(ns) && get) {
				// The roster is always empty, and a roster set falls through to
				// feature-not-implemented, where an XMPP server would store the item.
				reply(id, "<query xmlns='jabber:iq:roster'/>");
			} else if (NS.equals(ns) && "response".equals(q.name)) {
				synchronized (XmppPushServer.this) {
					acks.add(q.kidText("notificationId"));
				}
				reply(id, "");
			} else {
				error(id, "501", "cancel", "feature-not-implemented");
			}
		}

		void presence(String type) {
			synchronized (XmppPushServer.this) {
				if (user == null) {
					return;
				}
				if (type == null || "available".equals(type)) {
					// Available presence only marks this session online and flushes its queue; it
					// is neither echoed to the client nor broadcast, unlike presence handling in
					// an XMPP server.
					online.put(user, this);
					List<String> waiting = queued.remove(user);
					if (waiting != null) {
						for (String child : waiting) {
							sendPush(child);
						}
					}
				} else if ("unavailable".equals(type) && online.get(user) == this) {
					online.remove(user);
				}
			}
		}

		void sendPush(String child) {
			send("<iq type='set' id='push" + (++seq) + "' from='" + esc(service) + "' to='"
					+ esc(user + "@" + service + "/" + resource) + "'>" + child + "</iq>");
		}

		void reply(String id, String child) {
			send("<iq type='result' id='" + id + "'>" + child + "</iq>");
		}

		void error(String id, String code, String type, String condition) {
			send("<iq type='error' id='" + id + "'><error code='" + code + "' type='" + type + "'><" + condition
					+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
		}

		void send(String xml) {
			try {
				synchronized (this) {
					out.write(xml);
					out.flush();
				}
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			synchronized (XmppPushServer.this) {
				sessions.remove(this);
				if (user != null && online.get(user) == this) {
					online.remove(user);
				}
			}
			try {
				socket.close();
			} catch (java.io.IOException e) {
			}
		}
	}
}
