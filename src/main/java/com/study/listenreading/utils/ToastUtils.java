/*
 * Thin wrappers around Toast.makeText. The two-argument form always uses LENGTH_SHORT, and
 * showToast only forwards to show.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration
	 *            显示时长（毫秒，调用处传2000/3000）
	 */
	public static void show(Context context, String msg, int duration) {
		// The duration is passed to Toast unchanged.
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg, int duration) {
		show(context, msg, duration);
	}
}
