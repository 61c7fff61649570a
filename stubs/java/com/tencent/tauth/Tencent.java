/*
 * Stand-in for the Tencent QQ SDK's Tencent class (com.tencent.tauth), which no registry serves.
 * It answers as a QQ account that is signed in and grants every request:
 * - login(activity, scope, listener) calls listener.onComplete on the main thread with
 *   {"ret":0,"msg":"","openid":..,"access_token":..,"expires_in":7776000,"pay_token":..,
 *   "pf":"openmobile_android","pfkey":..}; the openid is fixed for one app id (32 upper-case hex
 *   digits), the access token is new at each login.
 * - requestAsync("user/get_simple_userinfo", ...) after a login calls onComplete(JSONObject, state)
 *   on a worker thread with {"ret":0,"msg":"","nickname":"QQ用户","gender":"男"}; another path gives
 *   onHttpStatusException (404), and a request before any login gives onUnknowException.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.HttpStatusException;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final long EXPIRES_IN = 7776000L;

	private final String mAppId;
	private String mAccessToken;
	private String mOpenId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * activity and scope are ignored and no QQ screen opens, so onCancel and onError never come,
	 * unlike the SDK.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		mOpenId = hex(UUID.nameUUIDFromBytes(("qq-account:" + mAppId).getBytes()));
		mAccessToken = hex(UUID.randomUUID());
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("msg", "");
			response.put("openid", mOpenId);
			response.put("access_token", mAccessToken);
			response.put("expires_in", EXPIRES_IN);
			response.put("pay_token", hex(UUID.randomUUID()));
			response.put("pf", "openmobile_android");
			response.put("pfkey", hex(UUID.randomUUID()).toLowerCase(Locale.US));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	/**
	 * params and httpMethod are ignored here, unlike the SDK, which sends them.
	 */
	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mAccessToken == null) {
					listener.onUnknowException(new IllegalStateException("not logged in"), state);
				} else if ("user/get_simple_userinfo".equals(graphPath)) {
					JSONObject response = new JSONObject();
					try {
						response.put("ret", 0);
						response.put("msg", "");
						response.put("nickname", "QQ用户");
						response.put("gender", "男");
					} catch (JSONException e) {
						listener.onJSONException(e, state);
						return;
					}
					listener.onComplete(response, state);
				} else {
					listener.onHttpStatusException(new HttpStatusException("http status code error:404"), state);
				}
			}
		}).start();
	}

	private static String hex(UUID uuid) {
		return uuid.toString().replace("-", "").toUpperCase(Locale.US);
	}
}
