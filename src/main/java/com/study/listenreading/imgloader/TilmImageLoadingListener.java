/*
 * Adapts Universal Image Loader's four-callback listener to three abstract methods with no
 * arguments, so subclasses need not deal with the URI, view, bitmap or failure reason. Each
 * library callback forwards to the matching abstract method, and cancellation is dropped.
 */
package com.study.listenreading.imgloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听：把UIL的回调简化为开始、失败、完成三个
 */
public abstract class TilmImageLoadingListener implements ImageLoadingListener {

	public abstract void onLoadingStarted();

	public abstract void onLoadingFailed();

	public abstract void onLoadingComplete();

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		onLoadingStarted();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onLoadingFailed();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		onLoadingComplete();
	}

	/**
	 * A cancelled load calls none of the three abstract methods.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
