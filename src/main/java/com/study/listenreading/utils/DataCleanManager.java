/*
 * Measures and empties the app's internal and external cache directories. getTotalCache sums file
 * lengths recursively through getFolderSize, and getTotalCacheSize turns that byte count into text
 * with getFormatSize. clearAllCache walks the same two roots with deleteFiles. The external root
 * is used only while external storage reports MEDIA_MOUNTED, so the reported size and the clearing
 * cover the same directories.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小的统计和清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * 缓存总大小（字节）
	 */
	public static long getTotalCache(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return size;
	}

	/**
	 * 缓存总大小，格式化显示
	 */
	public static String getTotalCacheSize(Context context) {
		return getFormatSize(getTotalCache(context));
	}

	/**
	 * 清除所有缓存文件（保留目录，图片和网络缓存可以继续写入）
	 */
	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFiles(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean deleteFileOrDirectory(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFileOrDirectory(child);
				}
			}
		}
		// Children are removed first because File.delete fails on a non-empty directory; the
		// return value reflects only this top-level delete.
		return file.delete();
	}

	/**
	 * 格式化大小，如 0.00M、1.25G
	 */
	public static String getFormatSize(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1572864 bytes is 1.5 MB and formats as "1.50M"; from 1024 MB upward the value
		// is divided once more and gets a "G" suffix. Zero gives "0.00M".
		double megaByte = size / 1024 / 1024;
		if (megaByte < 1024) {
			return df.format(megaByte) + "M";
		}
		return df.format(megaByte / 1024) + "G";
	}

	private static void deleteFiles(File dir) {
		// A null root or a directory that cannot be listed leaves nothing to delete.
		File[] children = dir != null ? dir.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				// Subdirectories are emptied but never deleted, so the directory tree stays in
				// place.
				if (child.isDirectory()) {
					deleteFiles(child);
				} else {
					child.delete();
				}
			}
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		// A null root or an unlistable directory counts as 0 bytes.
		File[] children = file != null ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				size += child.isDirectory() ? getFolderSize(child) : child.length();
			}
		}
		return size;
	}
}
