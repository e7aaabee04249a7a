/* Stand-in for the WeChat SDK's WXWebpageObject, written for this project: a web page to share (plain data). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
