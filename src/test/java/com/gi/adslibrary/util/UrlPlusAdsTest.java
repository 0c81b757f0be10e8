/*
 * Runs UrlPlusAds against an HttpServer on a free loopback port. The server serves one JSON body
 * both plain and gzip-compressed, and a port with nothing listening covers connection failures.
 */
package com.gi.adslibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** UrlPlusAds against a server on loopback. */
public class UrlPlusAdsTest {
	/**
	 * The ñ tests UTF-8 decoding. The CRLF is expected to be dropped by readContentUrl, leaving
	 * only the space after it.
	 */
	private static final String JSON = "{\"name\": \"caña\",\r\n \"level\": 3}";

	private HttpServer server;
	private String base;

	private void serve(String path, byte[] body) {
		server.createContext(path, exchange -> {
			// A length of 0 makes the server send the body chunked, without a Content-Length.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back two lines later to build
		// base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
			gzip.write(JSON.getBytes(StandardCharsets.UTF_8));
		}
		serve("/plain", JSON.getBytes(StandardCharsets.UTF_8));
		serve("/gzip", gzipped.toByteArray());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Binds a free port and closes the socket again, so a connection to that port is refused.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, so each test gets its own server on a new port.
		server.stop(0);
	}

	@Test
	public void readContentUrlGivesTheBodyAsUtf8Text() throws Exception {
		assertEquals("{\"name\": \"caña\", \"level\": 3}", UrlPlusAds.readContentUrl(base + "/plain"));
	}

	@Test
	public void readUrlInJsonGivesTheObjectOfGzipAndPlainBodiesInGzipMode() throws Exception {
		// The two-argument form is expected to decode gzip and plain bodies alike.
		JSONObject gzip = (JSONObject) UrlPlusAds.readUrlInJson(base + "/gzip", UrlPlusAds.ENCODING_UTF8);
		JSONObject plain = (JSONObject) UrlPlusAds.readUrlInJson(base + "/plain", UrlPlusAds.ENCODING_UTF8);

		assertEquals(3, gzip.getInt("level"));
		assertEquals("caña", plain.getString("name"));
	}

	@Test
	public void readUrlInJsonRequestGivesTheObject() throws Exception {
		JSONObject json = (JSONObject) UrlPlusAds.readUrlInJsonRequest(base + "/plain", UrlPlusAds.ENCODING_UTF8, false);

		assertEquals("caña", json.getString("name"));
		assertEquals(3, json.getInt("level"));
	}

	@Test(expected = ConnectException.class)
	public void readUrlInJsonRequestThrowsWhenTheUrlCannotBeRead() throws Exception {
		UrlPlusAds.readUrlInJsonRequest("http://127.0.0.1:" + closedPort() + "/", UrlPlusAds.ENCODING_UTF8, false);
	}

	@Test
	public void existsUrlTellsAnsweringFromClosedPort() throws Exception {
		assertTrue(UrlPlusAds.existsUrl(new URL(base + "/plain")));
		assertFalse(UrlPlusAds.existsUrl(new URL("http://127.0.0.1:" + closedPort() + "/")));
	}
}
