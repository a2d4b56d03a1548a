/*
 * Log helpers shared by the game's Java side, all under one tag over android.util.Log. The
 * upper-case pair takes a String.format pattern and its arguments.
 */
package com.pelvero;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "cocos2d-x debug";

	public static void showLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void logI(String msg) {
		Log.i(TAG, msg);
	}

	public static void LOGD(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void LOGE(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
