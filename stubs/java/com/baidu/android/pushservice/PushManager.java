/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which no registry
 * serves. It keeps whether push is on, and startWork answers as the push service would once the
 * device is bound: it sends the app (its own package) the broadcast PushConstants.ACTION_RECEIVE
 * with EXTRA_METHOD "method_bind", EXTRA_ERROR_CODE 0 and EXTRA_CONTENT
 * {"request_id":..,"response_params":{"appid":..,"channel_id":..,"user_id":..}}. The ids are
 * decimal numbers made from the api key and the app's package, so one app and key always get the
 * same binding. No message is pushed after that.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

	private static volatile boolean sEnabled = false;

	private PushManager() {
	}

	/**
	 * Unlike the SDK, loginType is ignored and nothing goes to the push service; the bind result
	 * is made up here.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		sEnabled = true;
		final Context appContext = context.getApplicationContext();
		String packageName = appContext.getPackageName();
		final Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(packageName);
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		try {
			JSONObject params = new JSONObject();
			params.put("appid", id("appid:" + apiKey, 10000000L));
			params.put("channel_id", id("channel:" + apiKey + ":" + packageName, 10000000000000000L));
			params.put("user_id", id("user:" + apiKey + ":" + packageName, 1000000000000000000L));
			JSONObject content = new JSONObject();
			content.put("request_id", String.valueOf(System.currentTimeMillis()));
			content.put("response_params", params);
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushConstants.EXTRA_CONTENT, content.toString());
		} catch (JSONException e) {
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, -1);
		}
		// The service answers after startWork has returned, as the real one does.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				appContext.sendBroadcast(intent);
			}
		});
	}

	public static boolean isPushEnabled(Context context) {
		return sEnabled;
	}

	public static void stopWork(Context context) {
		sEnabled = false;
	}

	/** A stable positive decimal id below the bound for the given seed. */
	private static String id(String seed, long bound) {
		long h = 1125899906842597L;
		for (int i = 0; i < seed.length(); i++) {
			h = 31 * h + seed.charAt(i);
		}
		return String.valueOf((h & 0x7fffffffffffffffL) % bound);
	}
}
