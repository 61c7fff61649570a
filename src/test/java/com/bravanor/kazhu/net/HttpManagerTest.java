/*
 * Runs a JDK HttpServer on a free loopback port around each test and points HttpManager.openUrl at
 * it. The /echo handler answers with four newline-separated lines: the method, the raw query, the
 * Content-Type, and the body in Base64. A test splits that reply and checks exactly what went over
 * the wire. A path ending in fail gets 500 instead of 200. params() supplies a value with
 * non-ASCII text, a space and an ampersand, so encoding is exercised.
 */
package com.bravanor.kazhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravanor.kazhu.net.api.KaZhuApi.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GET, POST and the img upload arrive whole; failures reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private HttpServer echo;
	private String url;

	@Before
	public void startEcho() throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back after start to build
		// url.
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/echo", ex -> {
			InputStream in = ex.getRequestBody();
			byte[] body = in.readAllBytes();
			String reply = ex.getRequestMethod() + "\n" + ex.getRequestURI().getRawQuery() + "\n"
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ Base64.getEncoder().encodeToString(body);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// The /echo context also matches /echo/fail by prefix, which then answers 500 with the
			// same echoed body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("fail") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		echo.start();
		url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
	}

	@After
	public void stopEcho() {
		echo.stop(0);
	}

	private static ApiParameters params() {
		ApiParameters p = new ApiParameters();
		p.add("q", "如家 & co");
		p.add("start", 0);
		return p;
	}

	private static String body(String[] reply) {
		// ISO-8859-1 maps each byte to one char, so UTF-8 sequences and binary image bytes can be
		// searched byte for byte with String.contains.
		return new String(Base64.getDecoder().decode(reply[3]), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void getSendsQueryAndPostSendsForm() throws Exception {
		// The -1 limit keeps trailing empty fields, so index 3 exists even when a GET has an empty
		// body.
		String[] get = HttpManager.openUrl(url, HttpMethod.GET, params(), null).split("\n", -1);
		assertEquals("GET", get[0]);
		// Expects parameters in insertion order with URLEncoder form encoding, where a space
		// becomes + and & becomes %26.
		assertEquals("q=" + URLEncoder.encode("如家 & co", "UTF-8") + "&start=0", get[1]);

		String[] post = HttpManager.openUrl(url, HttpMethod.POST, params(), null).split("\n", -1);
		assertEquals("POST", post[0]);
		assertTrue(post[2].startsWith("application/x-www-form-urlencoded"));
		assertEquals("q=" + URLEncoder.encode("如家 & co", "UTF-8") + "&start=0", body(post));
	}

	@Test
	public void uploadSendsFileWholeAsImgWithTextParts() throws Exception {
		File file = File.createTempFile("photo", ".png");
		// 70000 bytes exceed 65536, so a copy that stops after one 64 KiB chunk fails the contains
		// check. The i*31 pattern wraps: i=9 gives 279, stored as 23.
		byte[] data = new byte[70000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		Files.write(file.toPath(), data);

		// This overload takes the file path before the callback. The file is expected under the
		// multipart field named img, next to the text parameters.
		String[] reply = HttpManager.openUrl(url, HttpMethod.POST, params(), file.getPath(), null).split("\n", -1);
		assertTrue(reply[2].startsWith("multipart/form-data"));
		String body = body(reply);
		assertTrue(body.contains("name=\"img\""));
		assertTrue(body.contains(new String(data, StandardCharsets.ISO_8859_1)));
		// Text parts are expected as UTF-8 bytes right after the part header's blank line.
		assertTrue(body.contains("name=\"q\"\r\n\r\n" + new String("如家 & co".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void failuresReachTheCallback() {
		// seen[0] records what onError got and seen[1] what onIOException got. An array lets the
		// anonymous class write to it.
		final Object[] seen = new Object[2];
		ApiRequestCallback cb = new ApiRequestImpl<com.bravanor.kazhu.net.json.KazhuResponse>() {
			@Override
			public org.codehaus.jackson.type.TypeReference<com.bravanor.kazhu.net.json.KazhuResponse> getTypeReference() {
				return null;
			}

			@Override
			public void onSuccess(com.bravanor.kazhu.net.json.KazhuResponse response) {
			}

			@Override
			public void onError(ApiException e) {
				seen[0] = e;
			}

			@Override
			public void onIOException(IOException e) {
				seen[1] = e;
			}

			@Override
			public void onFailed(String message, int errorType) {
			}
		};
		try {
			// A 500 reply is expected both to reach onError with its status and to be thrown as
			// ApiException.
			HttpManager.openUrl(url + "/fail", HttpMethod.POST, params(), cb);
			fail();
		} catch (ApiException e) {
			assertEquals(500, ((ApiException) seen[0]).getStatusCode());
		}
		try {
			// Nothing listening on loopback port 1 means a connection failure, which goes to
			// onIOException while the caller still gets an ApiException.
			HttpManager.openUrl("http://127.0.0.1:1/closed", HttpMethod.GET, params(), cb);
			fail();
		} catch (ApiException e) {
			assertNotNull(seen[1]);
		}
	}
}
