package com.bravanor.kazhu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.db.dao.HistoryDao;
import com.bravanor.kazhu.db.entity.History;
import com.bravanor.kazhu.net.ApiParameters;

/**
 * Server replies kept in the history table, one row per url and parameters (the token and
 * login_id among them, so each account has its own copy).
 */
public class CacheUtil {

	private CacheUtil() {
	}

	private static String getKey(String url, ApiParameters params) {
		StringBuilder key = new StringBuilder(url);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				// Parameters are taken in their given order, so the same values in another order
				// make another row; url "u" with a=1, b=2 gives "u?a=1&b=2".
				key.append(i == 0 ? '?' : '&').append(params.getKey(i)).append('=')
						.append(params.getValue(i));
			}
		}
		return key.toString();
	}

	private static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) KaZhuApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is present but not connected counts as none.
		return info != null && info.isConnected();
	}

	/**
	 * The last saved reply for this request when there is no network, else null (ask the server).
	 */
	public static String getFromCacheIfNoNetWork(String url, ApiParameters params) {
		if (isNetworkAvailable()) {
			return null;
		}
		// Also null when this request was never saved.
		History history = HistoryDao.getHistory(getKey(url, params));
		return history == null ? null : history.getContent();
	}

	/**
	 * Replaces the saved reply of this request. It never expires (expire 0): without network the
	 * last reply is shown however old.
	 */
	public static boolean saveToCache(String url, ApiParameters params, String content) {
		return HistoryDao.updateHistory(getKey(url, params), content, 0);
	}
}
