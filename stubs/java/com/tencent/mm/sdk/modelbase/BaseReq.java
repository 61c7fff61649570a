/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase), which no registry serves: a request
 * sent to WeChat through IWXAPI.sendReq; getType() is 1 for sign-in, 2 for a share.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
