/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg), which no registry serves: the share
 * request (a WXMediaMessage to a chat, WXSceneSession, or to Moments, WXSceneTimeline) and its
 * answer. Type 2.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static final int TYPE = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return TYPE;
		}
	}
}
