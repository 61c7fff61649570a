package com.bravanor.kazhu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bravanor.kazhu.KaZhuApplication;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Sharing to WeChat (a chat or Moments), Weibo and e-mail. false means the share was not sent.
 */
public class ShareUtil {

	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

	/** The first WeChat API level that can share to Moments */
	private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

	/** WeChat takes a thumbnail of at most 32 KB */
	private static final int THUMB_SIZE = 120;

	private ShareUtil() {
	}

	/**
	 * Shares a web page to a WeChat chat.
	 */
	public static boolean share2Weixin(String url, String title, String desc, Bitmap bitmap) {
		return share2WeixinScene(url, title, desc, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * Shares a web page to WeChat Moments (朋友圈); false also when the installed WeChat is too old.
	 */
	public static boolean share2PengYou(String url, String title, Bitmap bitmap) {
		if (KaZhuApplication.getContext().getIWXAPI().getWXAppSupportAPI() < TIMELINE_SUPPORTED_SDK_INT) {
			return false;
		}
		return share2WeixinScene(url, title, null, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static boolean share2WeixinScene(String url, String title, String desc, Bitmap bitmap, int scene) {
		IWXAPI api = KaZhuApplication.getContext().getIWXAPI();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = desc;
		if (bitmap != null) {
			message.thumbData = toThumbData(bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		req.scene = scene;
		return api.sendReq(req);
	}

	private static byte[] toThumbData(Bitmap bitmap) {
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Posts the text with the image to Weibo.
	 */
	public static boolean share2Weibo(Context context, String text, Bitmap bitmap) {
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, WEIBO_APP_KEY);
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		message.textObject.text = text;
		if (bitmap != null) {
			message.imageObject = new ImageObject();
			message.imageObject.setImageObject(bitmap);
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		return api.sendRequest(request);
	}

	/**
	 * Opens a mail client with the subject and body filled in.
	 */
	public static boolean share2Email(Context context, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			context.startActivity(Intent.createChooser(intent, "发送邮件"));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
