/* Stand-in for xUtils 2's LogUtils, written for this project: android.util.Log with the caller as tag. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String content) {
		Log.e(tag(), content);
	}

	public static void i(String content) {
		Log.i(tag(), content);
	}

	public static void v(String content) {
		Log.v(tag(), content);
	}

	/** "Class.method(L:line)" of the code that called e/i/v. */
	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "(L:"
				+ caller.getLineNumber() + ")";
	}
}
