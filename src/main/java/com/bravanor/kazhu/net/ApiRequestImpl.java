/*
 * Turns the raw JSON text of a response into a typed D with a Jackson ObjectMapper and the
 * subclass's TypeReference. It calls onSuccess when the error code is 0, and onFailed(String, int)
 * for server errors, parse errors, IOExceptions, ApiExceptions and network-issue notices.
 * onRequestParameters stores url and parameters for the getFromCache and saveToCache hooks; the
 * base versions return null and save nothing. Each callback checks the stop flag before passing
 * anything on.
 */
package com.bravanor.kazhu.net;

import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public abstract class ApiRequestImpl<D extends KazhuResponse> implements ApiRequestCallback {

	protected ObjectMapper mObjectMapper = null;
	/**
	 * Set by stop() and never cleared.
	 */
	private boolean isStop = false;
	private String url;
	private ApiParameters parameters;
	
	
	public ApiRequestImpl() {
		mObjectMapper = new ObjectMapper();
	}

	public abstract TypeReference<D> getTypeReference();

	public abstract void onSuccess(D response);

	public abstract void onFailed(String message, int errorCode);
	
	public void stop() {
		isStop = true;
	}
	
	@Override
	public void onComplete(String response) {
		D responseData;
		if (!isStop) {
			try {
				responseData = mObjectMapper.readValue(response, getTypeReference());
				int errorCode = responseData.getErrorCode();
				if (errorCode == 0) {
					saveToCache(url, parameters, response);
					// Checked again because stop() may have been called while parsing or saving.
					if (!isStop)
						onSuccess(responseData);
				} else {
					L.d("Api Message:" + responseData.getErrorMessage());
					onFailed(errorCode, responseData.getErrorMessage(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.d("JsonWapper:" + e.getMessage());
				// onSuccess runs inside this try, so an exception it throws also lands here and
				// produces onFailed(null, 0).
				onFailed(0);
			}
		}
	}

	@Override
	public void onIOException(IOException e) {
		L.d("onIOException:" + e.getMessage());
		if (!isStop)
			onFailed(0);
	}
	
	@Override
	public void onError(ApiException e) {
		if (!isStop)
			onFailed(0);
	}
	
	public void onFailed(int errorCode, String message, int errorType) {
		// errorCode is dropped; the subclass sees only the message and errorType.
		onFailed(message, errorType);
	}
	
	/**
	 * 网络请求失败
	 * @param errorType
	 */
	private void onFailed(int errorType) {
		if (!isStop)
			onFailed(null, errorType);
	}

	@Override
	public String getFromCache() {
		return isStop?null:getFromCache(url, parameters);
	}
	
	public String getFromCache(String url, ApiParameters parameters) {
		if (isStop)
			return null;
		return null;
	}

	public void saveToCache(String url, ApiParameters parameters, String response) {

	}

	@Override
	public void onRequestParameters(String url, ApiParameters parameters) {
		this.url = url;
		this.parameters = parameters;
	}
	
	@Override
	public void onToastNetworkIssue(int errorCode) {
		// Forwards errorCode as the errorType with a null message, whereas the other failure paths
		// pass 0.
		this.onFailed(errorCode);
	}
}
