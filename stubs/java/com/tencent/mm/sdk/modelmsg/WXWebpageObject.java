/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg), which no registry serves: a web page
 * link shared in a WXMediaMessage.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
