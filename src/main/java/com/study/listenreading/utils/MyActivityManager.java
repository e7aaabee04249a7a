/*
 * Eager singleton that holds the current Activity through a weak reference, so the Activity can
 * still be garbage collected once it is gone.
 */
package com.study.listenreading.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的Activity（基类在onResume时设置），供服务弹对话框用
 */
public class MyActivityManager {
	private static MyActivityManager instance = new MyActivityManager();
	private WeakReference<Activity> currentActivity;

	public static MyActivityManager getInstance() {
		return instance;
	}

	public Activity getCurrentActivity() {
		// Returns null before any set call, or after the Activity has been collected.
		return currentActivity != null ? currentActivity.get() : null;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}
}
