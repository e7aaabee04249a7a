/*
 * Launches the system crop activity for an image Uri. It asks for a square 300x300 result returned
 * inline, delivered to the caller's onActivityResult under RESULT_REQUEST_CODE.
 */
package com.study.listenreading.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统裁剪图片
 */
public class PictureZoomUtils {
	/** 裁剪结果的请求码，与调用界面的 RESULT_REQUEST_CODE 一致 */
	public static final int RESULT_REQUEST_CODE = 2;

	/**
	 * 裁剪图片（1:1，300x300），结果在 extras 中返回
	 */
	public static void startPhotoZoom(Context context, Uri uri) {
		// The context must be an Activity, because the launch at the end casts it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
}
