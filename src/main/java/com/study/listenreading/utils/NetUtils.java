/*
 * Classifies the active network connection as none, mobile or Wi-Fi by using ConnectivityManager.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {
	public static final int NETWORK_NONE = -1; // 没有网络
	public static final int NETWORK_MOBILE = 0; // 移动数据
	public static final int NETWORK_WIFI = 1; // wifi

	/**
	 * @return -1 没有网络，0 移动数据，1 wifi
	 */
	public static int getNetWorkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is active but not connected counts as NETWORK_NONE. So does a connected
		// network of any other type, such as Ethernet.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_MOBILE;
			}
		}
		return NETWORK_NONE;
	}
}
