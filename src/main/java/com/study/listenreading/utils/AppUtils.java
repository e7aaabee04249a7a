/*
 * Reads the installed app's name and versionCode from the PackageManager, compares that code with
 * an update record, and starts the system installer for a package file.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.study.listenreading.bean.SystemUpdate;

/**
 * 应用信息：名称、版本号、更新比较、安装
 */
public class AppUtils {

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 当前安装的版本号（versionCode），取不到为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning 0 here makes compareVersion treat any positive server code as newer.
			return 0;
		}
	}

	/**
	 * 服务器的版本是否比当前安装的新
	 */
	public static boolean compareVersion(Context context, SystemUpdate update) {
		// Strictly greater, so a code equal to the installed one, e.g. 12 against 12, is not an
		// update; a null update throws.
		return update.getVersionCode() > getVersionCode(context);
	}

	/**
	 * 安装下载好的apk
	 * 
	 * @param address
	 *            apk的本地地址（file://…）
	 */
	public static void installAPK(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(address), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
