/*
 * Logs under one fixed tag.
 */
package com.obbero.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "xsbyb";

	public static void e(String msg) {
		// Concatenating with "" turns a null message into the text "null".
		Log.e(TAG, "" + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}
}
