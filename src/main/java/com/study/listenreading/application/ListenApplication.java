/*
 * Application class holding process-wide settings that requests and downloads read as static
 * fields. onCreate refreshes the storage root and configures the shared ImageLoader once, before
 * any activity uses it.
 */
package com.study.listenreading.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用入口：全局配置和启动时的初始化
 */
public class ListenApplication extends Application {
	/**
	 * 服务器地址，取自系统属性 listenreading.server（测试和启动器把它设为本机替身服务器的地址），
	 * 末尾不带"/"。HttpUrl 在加载时读取一次。
	 */
	public static final String HTTP_PREFIX = System.getProperty("listenreading.server", "http://127.0.0.1:8089");
	/** 渠道号，每个请求都带上（channel） */
	public static final String CHANNEL_NUMBER = "official";
	/** 商户号 */
	public static final String COMMERCE_NUMBER = "official";
	/** 应用类型标记（apptype），与字符串资源 update_flag 一致 */
	public static final String UPDATE_FLAG = "listenreading";
	/** 应用版本（version），每个请求都带上 */
	public static final String APP_VERSION = "1.0.1";
	/** 外部存储根目录，下载的音频放在其下的 /ngsw/audio/ */
	public static String SDCARDPATH = Environment.getExternalStorageDirectory().getPath();

	@Override
	public void onCreate() {
		super.onCreate();
		// The storage path is read again at application start; the static initializer above has
		// already given it an early value.
		SDCARDPATH = Environment.getExternalStorageDirectory().getPath();
		initImageLoader(this);
	}

	/**
	 * 初始化图片加载器（Universal Image Loader）
	 */
	private void initImageLoader(Context context) {
		// Loading threads run at NORM_PRIORITY - 2, so image decoding yields to the UI. The disk
		// cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and the newest queued request is
		// served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50M
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
