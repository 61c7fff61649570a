/*
 * Stand-in for the Sina Weibo SDK's share entry point (com.sina.weibo.sdk.api.share), which no
 * registry serves: creates the IWeiboShareAPI described there.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.StandInWeibo;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	/**
	 * Ignores context and appKey, which the Weibo SDK keeps for the shares it hands the Weibo app.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				WeiboMultiMessage message = request.multiMessage;
				String text = message == null || message.textObject == null ? null : message.textObject.text;
				byte[] image = message == null || message.imageObject == null ? null : message.imageObject.imageData;
				if (TextUtils.isEmpty(text) && (image == null || image.length == 0)) {
					return false;
				}
				StandInWeibo.post(text == null ? "" : text, image);
				return true;
			}
		};
	}
}
