/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg), which no registry serves: a shared
 * message with title, description, thumbnail (image bytes, at most 32 KB) and a media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shows (a web page here). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
