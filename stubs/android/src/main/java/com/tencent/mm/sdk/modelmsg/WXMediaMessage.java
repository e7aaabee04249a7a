/* Stand-in for the WeChat SDK's WXMediaMessage, written for this project: a shared message (plain data). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries (a web page here). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	/** The thumbnail as image bytes. */
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
