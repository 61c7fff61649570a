package com.bravanor.kazhu.net;

import com.bravanor.kazhu.net.api.KaZhuApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * HTTP client of the Api classes; runs on AsyncApiRunner's worker thread.
 * GET and DELETE send the parameters as a UTF-8 query string, POST and PUT as a UTF-8
 * url-encoded form; an upload is a multipart POST with the file under "img" and every other
 * parameter as a text part. A null parameter value is sent as an empty one.
 * AsyncApiRunner calls back only for a non-empty body, so failures are reported here: a network
 * failure through listener.onIOException, an HTTP status outside 2xx through listener.onError
 * (with that status); then an ApiException is thrown, which the runner logs.
 */
@SuppressWarnings("deprecation")
public class HttpManager {

	private static final String CHARSET = "UTF-8";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s per read; running past either ends up as
	 * an IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public static String openUrl(String url, KaZhuApi.HttpMethod method, ApiParameters params,
			ApiRequestCallback listener) throws ApiException {
		return openUrl(url, method, params, null, listener);
	}

	public static String openUrl(String url, KaZhuApi.HttpMethod method, ApiParameters params,
			String filePath, ApiRequestCallback listener) throws ApiException {
		HttpURLConnection conn = null;
		try {
			// A file path makes this a multipart POST whatever method was passed.
			if (filePath != null) {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
						Charset.forName(CHARSET));
				// The file part goes first; a parameter also named "img" becomes a second part.
				entity.addPart("img", new FileBody(new File(filePath)));
				ContentType text = ContentType.create("text/plain", CHARSET);
				// params must not be null here or in encodeParameters; an empty list sends the
				// file part alone.
				for (int i = 0; i < params.size(); i++) {
					String value = params.getValue(i);
					entity.addPart(params.getKey(i), new StringBody(value == null ? "" : value, text));
				}
				conn = openConnection(url, "POST");
				conn.setDoOutput(true);
				// The multipart boundary is inside the entity's content type, so the header must
				// come from this entity.
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			} else if (method == KaZhuApi.HttpMethod.GET || method == KaZhuApi.HttpMethod.DELETE) {
				String query = encodeParameters(params);
				// An empty query leaves the URL unchanged; '&' joins an existing query. E.g.
				// "a?x=1" plus b=2 gives "a?x=1&b=2".
				if (query.length() > 0) {
					url += (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
				conn = openConnection(url, method.name());
			} else {
				// Encoded before opening so the exact byte count is known for fixed-length
				// streaming.
				byte[] body = encodeParameters(params).getBytes(CHARSET);
				conn = openConnection(url, method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The length must match the bytes written; writing more or fewer fails with an
				// IOException.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			// Sends the request if it has not been sent yet, and blocks until the status line
			// arrives.
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				// The message holds the final URL, including the query added for GET and DELETE.
				ApiException e = new ApiException("HTTP " + status + " " + conn.getResponseMessage() + ": " + url, status);
				if (listener != null) {
					listener.onError(e);
				}
				// ApiException is not an IOException, so the catch below does not report this
				// failure a second time.
				throw e;
			}
			return readBody(conn.getInputStream());
		} catch (IOException e) {
			if (listener != null) {
				listener.onIOException(e);
			}
			throw new ApiException(e.toString(), -1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openConnection(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String encodeParameters(ApiParameters params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			String value = params.getValue(i);
			// Form encoding: a space becomes '+', e.g. key q and value "a b" give "q=a+b".
			sb.append(URLEncoder.encode(params.getKey(i), CHARSET)).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, CHARSET));
		}
		return sb.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads to the end of the stream, so the whole body is held in memory.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return new String(out.toByteArray(), CHARSET);
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}
}
