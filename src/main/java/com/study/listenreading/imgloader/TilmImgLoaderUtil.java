/*
 * Builds display options for Universal Image Loader and starts image loads through its shared
 * instance. Most getters call build with one placeholder drawable, shown while loading, for an
 * empty URI and on failure, plus a choice about memory caching. Every option set keeps disk
 * caching on and decodes as RGB_565, which takes two bytes a pixel instead of four.
 */
package com.study.listenreading.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.study.listenreading.R;

/**
 * 图片加载（UIL），各处用的显示参数：加载中、地址为空、失败时显示的默认图
 */
public class TilmImgLoaderUtil {

	/**
	 * context is not used; the call goes straight to the global ImageLoader, which must already
	 * have been initialised.
	 */
	public static void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 默认图片 */
	public static DisplayImageOptions getOptions() {
		return build(R.drawable.pic_default, true);
	}

	/** 头像 */
	public static DisplayImageOptions getOptionsHead() {
		return build(R.drawable.head, true);
	}

	/** 无默认图（启动图、大图） */
	public static DisplayImageOptions getOptionTrans() {
		// With no placeholders, the view keeps whatever it showed before until the new image
		// arrives.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 首页学习计划、音频封面 */
	public static DisplayImageOptions getOptionsMainMethods() {
		return build(R.drawable.methods_default, true);
	}

	/** 学习计划 */
	public static DisplayImageOptions getOptionsMethods() {
		// Gives the same options as getOptionsMainMethods.
		return build(R.drawable.methods_default, true);
	}

	/** 二级分类资源（不缓存到内存） */
	public static DisplayImageOptions getOptionsTwoCateRes() {
		return build(R.drawable.icon_ziyuan_defult02, false);
	}

	/** 二级分类资源、轮播图（缓存到内存） */
	public static DisplayImageOptions getCacheOptionsTwoCateRes() {
		return build(R.drawable.icon_ziyuan_defult02, true);
	}

	/** 首页底部正在播放的音频 */
	public static DisplayImageOptions getOptionsMainMusic() {
		return build(R.drawable.main_music_icon, true);
	}

	/** 首页分类 */
	public static DisplayImageOptions getOptionsMainCate() {
		return build(R.drawable.cate_default, true);
	}

	/** 大图（广告等）：不缓存到内存，按控件大小缩小，防止内存溢出 */
	public static DisplayImageOptions getOptionsNoOOM() {
		// EXACTLY scales the decoded image down to the target view size, so a 2000-pixel-wide
		// picture in a 500-pixel view decodes at about 500 wide.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default)
				.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions build(int defaultImg, boolean cacheInMemory) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(cacheInMemory).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
