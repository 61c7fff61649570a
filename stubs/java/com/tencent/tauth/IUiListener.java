/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves: the listener of
 * Tencent.login.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
