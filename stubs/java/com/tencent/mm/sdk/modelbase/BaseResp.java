/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase), which no registry serves: WeChat's
 * answer to a request, handed to IWXAPIEventHandler.onResp; getType() is that of the request
 * (1 sign-in, 2 share) and errCode one of ErrCode.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
