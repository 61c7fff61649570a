package com.bravanor.kazhu.net;

import java.io.IOException;

/**
 * Callback contract for one API request; the runner calls onRequestParameters first, then
 * getFromCache, and onComplete only with non-empty text.
 */
public interface ApiRequestCallback {
	/**
	 * Invoked when the request is completed successfully.
	 * 
	 * @param response the raw json response text.
	 */
	void onComplete(String response);

	/**
	 * Invoked when an API error occurs.
	 * 
	 * @param exception
	 *            The ApiException encountered.
	 */
	void onError(ApiException exception);

	/**
	 * This method will be invoked when a request fails due to a network error.
	 * 
	 * @param e
	 *            the IOException that caused the request to fail.
	 */
	void onIOException(IOException e);

	/**
	 * 获取缓存
	 * @return
	 */
	String getFromCache();

	/**
	 * 设置请求URL和参数，以便初始化网路请求
	 * 
	 * @param url
	 *            请求URL
	 * @param parameters
	 */
	void onRequestParameters(String url, ApiParameters parameters);

	/**
	 * 如果出现网络问题，单独提示，这将指示
	 * 
	 * @param errorCode
	 */
	void onToastNetworkIssue(int errorCode);
}
