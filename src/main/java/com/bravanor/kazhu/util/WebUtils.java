package com.bravanor.kazhu.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils {
	private static final int TIMEOUT = 15000;

	public interface httpBackInterface {
		/**
		 * The response body, or null when the request failed; called on the main thread.
		 */
		void returnResule(String body);
	}

	private WebUtils() {
	}

	/**
	 * GET of url with params appended as a query (encoded in charset); the request runs on its own
	 * thread and the result comes back on the main thread.
	 * 
	 * @throws IOException when charset is not supported
	 */
	public static void doGet(String url, Map<String, String> params, final String charset,
			final httpBackInterface callback) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), charset)).append('=');
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(entry.getValue(), charset));
				}
			}
		}
		final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?")
				+ query;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String body = get(fullUrl, charset);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.returnResule(body);
					}
				});
			}
		}.start();
	}

	private static String get(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return new String(out.toByteArray(), charset);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.e("WebUtils.doGet " + url + ": " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
