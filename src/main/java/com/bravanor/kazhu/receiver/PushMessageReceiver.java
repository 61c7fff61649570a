package com.bravanor.kazhu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.net.json.PushBind;
import com.bravanor.kazhu.util.L;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Receives the results of Baidu push. The bind result (appid, channel_id, user_id) is kept as the
 * push content, where getPushBind() reads it for unbinding at logout, and is sent to the server
 * so that it can push to this device.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other push action and method is ignored here.
		if (!PushConstants.ACTION_RECEIVE.equals(intent.getAction())
				|| !PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
			return;
		}
		// A missing error code reads as 0, so the content alone then decides whether the bind
		// counts.
		int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		String content = intent.getStringExtra(PushConstants.EXTRA_CONTENT);
		L.i("push bind result " + errorCode + ": " + content);
		PushBind pushBind = errorCode == 0 ? parse(content) : null;
		// Nothing is saved or sent when the bind failed or its content lacks the response
		// parameters.
		if (pushBind == null || pushBind.getResponseParams() == null) {
			return;
		}
		// Saved before the server call, so unbinding at logout still finds it when that call
		// fails.
		PreferenceManager.setPushContent(content);
		PushBind.ResponseParams params = pushBind.getResponseParams();
		new UserApi().pushBinding(params.getAppId(), params.getChannelId(), params.getUserId(),
				new PushBindingCallback());
	}

	/**
	 * The last bind result received, null when there is none (or it was cleared at logout).
	 */
	public static PushBind getPushBind() {
		return parse(PreferenceManager.getPushContent());
	}

	/**
	 * Null for empty or unreadable content, so callers need only one null check.
	 */
	private static PushBind parse(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			return new ObjectMapper().readValue(content, PushBind.class);
		} catch (IOException e) {
			L.e("push bind result unreadable: " + e.getMessage());
			return null;
		}
	}

	class PushBindingCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public void onSuccess(KazhuResponse response) {
			L.i("push binding saved");
		}

		@Override
		public void onFailed(String message, int errorCode) {
			L.e("push binding failed: " + message + " (" + errorCode + ")");
		}

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			// The anonymous subclass keeps the generic type, which Jackson needs to build a
			// KazhuResponse.
			return new TypeReference<KazhuResponse>() {};
		}
	}
}
