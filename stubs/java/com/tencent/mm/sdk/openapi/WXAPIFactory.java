/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. The IWXAPI it makes does what an installed WeChat app would:
 * - isWXAppInstalled() is true; getWXAppSupportAPI() is 0x21020001 (Moments sharing supported).
 * - sendReq answers at once by starting the app's own <package>.wxapi.WXEntryActivity (new task)
 *   with the answer in extras EXTRA_TYPE (int), EXTRA_ERR_CODE (int) and, for sign-in, EXTRA_CODE
 *   and EXTRA_STATE (Strings):
 *     SendAuth.Req -> type 1, errCode 0, code = a new 32-hex-digit authorisation code, state echoed;
 *     SendMessageToWX.Req -> type 2, errCode 0, when it has a message with a media object, a
 *     thumbnail of at most 32 KB and a scene of session or timeline; else sendReq returns false.
 * - handleIntent reads those extras back into a SendAuth.Resp or SendMessageToWX.Resp and calls
 *   handler.onResp; an intent without them returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_errcode";
	public static final String EXTRA_CODE = "wx_resp_code";
	public static final String EXTRA_STATE = "wx_resp_state";

	private static final int SUPPORT_API = 0x21020001;
	private static final int MAX_THUMB_LENGTH = 32 * 1024;

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored, unlike the SDK, which can check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context.getApplicationContext() == null ? context : context.getApplicationContext());
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context mContext;
		private String mAppId;

		StandInWXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here; the SDK checks whether WeChat is installed on the device.
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent answer = new Intent();
			answer.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_TYPE, req.getType());
			answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			if (req instanceof SendAuth.Req) {
				answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			} else if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				if (share.message == null || share.message.mediaObject == null
						|| (share.message.thumbData != null && share.message.thumbData.length > MAX_THUMB_LENGTH)
						|| (share.scene != SendMessageToWX.Req.WXSceneSession
								&& share.scene != SendMessageToWX.Req.WXSceneTimeline)) {
					return false;
				}
			} else {
				return false;
			}
			Log.i("StandInWXAPI", "app " + mAppId + " request type " + req.getType());
			mContext.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case SendAuth.TYPE:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
				break;
			case SendMessageToWX.TYPE:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
