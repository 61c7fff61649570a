/*
 * Builds three POST requests to generate42Url endpoints, each starting from the token parameters
 * of getApiParametersWithToken and handing the caller's listener to request.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;

/**
 * 商品与订单接口
 * @ClassName ProductApi
 * @Description
 */
public class ProductApi extends KaZhuApi {

	/**
	 * 商品列表
	 */
	public void getProducts(ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		request(generate42Url("products/all.json"), params, HttpMethod.POST, listener);
	}

	/**
	 * 我的订单
	 */
	public void getOrders(ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		request(generate42Url("user/orders.json"), params, HttpMethod.POST, listener);
	}

	/**
	 * 商品库存
	 */
	public void getProductStock(String productId, ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		// The id goes both into the form as product_id and into the path: for id 12 the path is
		// product/12/stock.json.
		params.add("product_id", productId);
		request(generate42Url("product/" + productId + "/stock.json"), params, HttpMethod.POST, listener);
	}
}
