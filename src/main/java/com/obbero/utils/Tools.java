/*
 * Builds a popup around a given view and leaves sizing and showing to the caller.
 */
package com.obbero.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class Tools {
	/** 可获得焦点、点外面消失的弹窗，尚未显示 */
	public static PopupWindow getPopupWindow(Context context, View view, int bgColorRes) {
		PopupWindow pw = new PopupWindow(view);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// bgColorRes is a color resource id that is looked up through the context, not a raw ARGB
		// value.
		pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(bgColorRes)));
		return pw;
	}
}
