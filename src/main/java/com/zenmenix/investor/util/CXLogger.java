/*
 * Debug-only wrappers over android.util.Log; the one-argument forms use the tag cxdebug.
 */
package com.zenmenix.investor.util;

import android.util.Log;

import com.zenmenix.investor.BuildConfig;

/**
 * Debug log; writes nothing unless BuildConfig.DEBUG is set.
 */
public class CXLogger {
	private static final String TAG = "cxdebug";

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null message into the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void v(String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
