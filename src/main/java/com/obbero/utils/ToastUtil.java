/*
 * Shows short or long toasts from a literal string or a string resource id, each built and shown
 * in the same call.
 */
package com.obbero.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeShortText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
