/*
 * Builds dialogs and returns them unshown, so the caller must call show(). The DoWhat callback
 * serves both kinds of dialog: confirm dialogs call doWhat(), and list dialogs call selectWhich
 * with the tapped index.
 */
package com.obbero.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public interface DoWhat {
		void selectWhich(int position);

		void doWhat();
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Cancelable, so the back key closes the loading dialog without telling the caller.
		dialog.setCancelable(true);
		return dialog;
	}

	/** 确定/取消，确定时 doWhat() */
	public static AlertDialog getDialogOne(Context context, final DoWhat doWhat, String message) {
		return getDialogFour(context, doWhat, null, message);
	}

	/**
	 * The cancel button has no listener; AlertDialog only dismisses, so doWhat() runs only on
	 * confirm. A null title leaves the dialog untitled.
	 */
	public static AlertDialog getDialogFour(Context context, final DoWhat doWhat, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doWhat.doWhat();
					}
				}).setNegativeButton("取消", null);
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/** 选项列表，点选时 selectWhich(下标) */
	public static Dialog getDialogFour(Context context, final DoWhat doWhat, String title, String[] items, int iconRes) {
		return new AlertDialog.Builder(context).setTitle(title).setIcon(iconRes)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items. This dialog never calls doWhat().
						doWhat.selectWhich(which);
					}
				}).create();
	}
}
