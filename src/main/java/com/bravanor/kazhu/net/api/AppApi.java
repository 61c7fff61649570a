/*
 * Requests the latest Android app version with a GET to the generate42Url address for
 * app/version/android/latest.json, sending only the fields from getApiParameters.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;

/**
 * App接口
 * @ClassName AppApi
 * @Description
 */
public class AppApi extends KaZhuApi {

	/**
	 * 检查最新版本
	 * @param listener
	 */
	public void checkUpdate(ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		
		request(generate42Url("app/version/android/latest.json"), params, HttpMethod.GET, listener);
	}

}
