/*
 * Sends one POST to slot/ads.json with the token parameters from getApiParametersWithToken,
 * passing the listener straight to request.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;

/**
 * 广告位接口
 * @ClassName SlotApi
 * @Description
 */
public class SlotApi extends KaZhuApi {

	/**
	 * 优惠页顶部广告
	 */
	public void getAds(ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		request(generate42Url("slot/ads.json"), params, HttpMethod.POST, listener);
	}
}
