/*
 * Runs AppHttp's two POST methods and MAApiService.execute against a JDK HttpServer on a local
 * ephemeral port. The handler gunzips the request with AppZip and wraps it as
 * {"echo":request,"text":...}. It base64-encodes that body when the path starts with /b64, answers
 * 404 when the path ends with /missing, and always gzips the reply. Each test therefore picks a
 * path to choose the encoding and status the client sees.
 */
package com.galnovex.ma.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.ma.server.MAApiService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three POST clients against a small in-test server that echoes the gunzipped request. */
@RunWith(RobolectricTestRunner.class)
public class AppHttpTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 binds a free port; base is built from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = AppZip.uncompress(exchange.getRequestBody());
			// The request is embedded raw, so every request body sent must itself be valid JSON.
			String json = "{\"echo\":" + request + ",\"text\":\"新闻\"}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().startsWith("/b64")) {
				body = Base64.getEncoder().encode(body);
			}
			int status = exchange.getRequestURI().getPath().endsWith("/missing") ? 404 : 200;
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write(body);
			}
			// The declared length is the gzipped size, matching the bytes written.
			exchange.sendResponseHeaders(status, gz.size());
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(gz.toByteArray());
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postHttpReqDecodesGzipBase64Reply() throws Exception {
		// The server base64-encodes, then gzips, so this client must gunzip and then base64-decode
		// to return the original JSON.
		String reply = AppHttp.postHttpReq(base + "/b64/list", "{\"pno\":\"1\"}", null, null, null);
		assertEquals("{\"echo\":{\"pno\":\"1\"},\"text\":\"新闻\"}", reply);
	}

	@Test
	public void postHttpReqGivesNullForNonBase64OrErrorStatus() throws Exception {
		// Null for a plain reply that is not base64, and for a 404 even though its body is base64.
		assertNull(AppHttp.postHttpReq(base + "/plain", "{}", null, null, null));
		assertNull(AppHttp.postHttpReq(base + "/b64/missing", "{}", null, null, null));
	}

	@Test
	public void gzipOnlyClientsReturnTheJson() throws Exception {
		// These clients only gunzip, so they use /plain; a 404 there also gives null.
		assertEquals("{\"echo\":{\"a\":\"b\"},\"text\":\"新闻\"}",
				AppHttp.postHttpRequest(base + "/plain", "{\"a\":\"b\"}", null, null, null));
		assertEquals("{\"echo\":{\"biztype\":\"regtoken\"},\"text\":\"新闻\"}",
				new MAApiService().execute(base + "/plain", "{\"biztype\":\"regtoken\"}", null, null));
		assertNull(new MAApiService().execute(base + "/plain/missing", "{}", null, null));
	}
}
