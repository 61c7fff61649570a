/*
 * Part of the stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the
 * signed-in Weibo account that the stand-in's sign-in, open API and sharing classes answer for.
 * It grants access tokens (kept in memory with their account), answers account/get_uid and
 * users/show for them, and keeps what is shared to the account's timeline.
 */
package com.sina.weibo.sdk;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInWeibo {

	/** The signed-in account. */
	public static final long ACCOUNT_UID = 1000000001L;
	public static final String ACCOUNT_NAME = "微博用户";

	/** Lifetime of a grant in seconds (five years, as Weibo grants its own apps). */
	private static final long EXPIRES_IN = 157679999L;

	private static final Map<String, Long> sTokens = new ConcurrentHashMap<String, Long>();
	private static final List<String> sTimeline = new ArrayList<String>();

	private StandInWeibo() {
	}

	/** A new grant for the account, as the authorisation page or the Weibo app returns it. */
	public static Bundle grant(String appKey) {
		String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
		sTokens.put(token, ACCOUNT_UID);
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("remind_in", String.valueOf(EXPIRES_IN));
		values.putString("uid", String.valueOf(ACCOUNT_UID));
		return values;
	}

	/** account/get_uid: {"uid":..}, or null when the token was not granted. */
	public static String getUid(String token) {
		Long uid = token == null ? null : sTokens.get(token);
		return uid == null ? null : "{\"uid\":" + uid + "}";
	}

	/** users/show of the given uid, or null when the token was not granted or the user is unknown. */
	public static String showUser(String token, long uid) {
		if (token == null || !sTokens.containsKey(token) || uid != ACCOUNT_UID) {
			return null;
		}
		JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("idstr", String.valueOf(uid));
			user.put("screen_name", ACCOUNT_NAME);
			user.put("name", ACCOUNT_NAME);
			user.put("gender", "m");
			synchronized (sTimeline) {
				user.put("statuses_count", sTimeline.size());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return user.toString();
	}

	/** Posts a status with an optional JPEG image to the account's timeline. */
	public static void post(String text, byte[] imageData) {
		synchronized (sTimeline) {
			sTimeline.add(text);
		}
		Log.i("StandInWeibo", "posted: " + text + (imageData == null ? "" : " [image " + imageData.length + " bytes]"));
	}
}
