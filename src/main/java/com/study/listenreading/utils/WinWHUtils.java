/*
 * Reads the width in pixels of the Activity's default display, through its WindowManager, into a
 * fresh DisplayMetrics.
 */
package com.study.listenreading.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 窗口宽高
 */
public class WinWHUtils {

	/**
	 * 窗口宽度（像素）
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
