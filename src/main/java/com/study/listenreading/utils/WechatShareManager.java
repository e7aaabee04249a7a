/*
 * Shares a web page to WeChat through the WeChat SDK. getInstance builds a new manager on every
 * call, and each manager registers the app id with its own IWXAPI bound to the given Context.
 * getShareContentWebpag packs the page data into a ShareContentWebpage. shareWebPage turns that
 * into a SendMessageToWX request with a scaled JPEG thumbnail and sends it to a chat or to
 * Moments.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：网页分享到微信好友或朋友圈
 */
public class WechatShareManager {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 150; // 缩略图边长
	private Context mContext;
	private IWXAPI mWXApi;

	private WechatShareManager(Context context) {
		mContext = context;
		mWXApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		// Registration happens once per instance, before any sendReq call.
		mWXApi.registerApp(WX_APP_ID);
	}

	/**
	 * 每个分享界面取一个，持有该界面的Context
	 */
	public static WechatShareManager getInstance(Context context) {
		return new WechatShareManager(context);
	}

	/**
	 * 网页分享的内容
	 * 
	 * @param pictureResource
	 *            缩略图（本地资源）
	 * @param imgUrl
	 *            图片的网络地址
	 */
	public ShareContentWebpage getShareContentWebpag(String title, String content, String url, int pictureResource, String imgUrl) {
		return new ShareContentWebpage(title, content, url, pictureResource, imgUrl);
	}

	/**
	 * 分享网页
	 * 
	 * @param shareType
	 *            0 微信好友，1 朋友圈
	 */
	public void shareWebPage(ShareContentWebpage shareContent, int shareType) {
		// Without the WeChat client the user only gets a toast, and no request is built.
		if (!mWXApi.isWXAppInstalled()) {
			ToastUtils.show(mContext, "您还未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareContent.getTitle();
		msg.description = shareContent.getContent();
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
		// The source bitmap is scaled to a fixed 150x150 square, then recycled because only the
		// thumbnail is used afterwards.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 85. The thumbnail is recycled only after compress has copied its pixels
		// into the byte stream.
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumb.recycle();
		msg.thumbData = out.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time keeps transaction ids distinct between shares.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// A value of 1 selects Moments; every other value, not only 0, sends to a friend chat.
		req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXApi.sendReq(req);
	}

	/**
	 * 网页分享内容：标题、描述、网页地址、缩略图
	 */
	public static class ShareContentWebpage {
		private String title;
		private String content;
		private String url;
		private int pictureResource;
		private String imgUrl;

		public ShareContentWebpage(String title, String content, String url, int pictureResource, String imgUrl) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.pictureResource = pictureResource;
			this.imgUrl = imgUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public int getPictureResource() {
			return pictureResource;
		}
	}
}
