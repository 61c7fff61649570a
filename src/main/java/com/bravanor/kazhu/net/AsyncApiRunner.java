/*
 * Runs one API request on a new thread, so every listener call made here happens off the caller's
 * thread. The listener first receives url and params and may answer from getFromCache; otherwise
 * HttpManager fetches the response, and a non-empty one goes to onComplete.
 */
package com.bravanor.kazhu.net;

import android.text.TextUtils;
import android.util.Log;

import com.bravanor.kazhu.net.api.KaZhuApi;
import com.bravanor.kazhu.util.L;

public class AsyncApiRunner {

	public static void request(final String url, final ApiParameters params, final KaZhuApi.HttpMethod httpMethod, final ApiRequestCallback listener) {
		new Thread() {
			
			@Override
			public void run() {
				try {
					String response = null;
					if (listener != null) {
						listener.onRequestParameters(url, params);
						response = listener.getFromCache();
						if (!TextUtils.isEmpty(response)) {
							listener.onComplete(response);
							return;
						}
					}
					// params must not be null here. A non-empty "img" value selects the file
					// overload of openUrl, and the key is first removed from the caller's own
					// ApiParameters object.
					String filePath = params.getValue("img");
					if (TextUtils.isEmpty(filePath)) {
						response = HttpManager.openUrl(url, httpMethod, params, listener);
					} else {
						params.remove("img");
						response = HttpManager.openUrl(url, httpMethod, params, filePath, listener);
					}
					
					
					if (listener != null && !TextUtils.isEmpty(response)) {
						listener.onComplete(response);
						Log.i("response", "返回数据为:" + response);
					}
				} catch (ApiException e) {
					L.i("AsyncApiRunner:" + e.getMessage() + "#code:" + e.getStatusCode());
				}
			}
		}.start();
	}
}
