/*
 * Checks whether external storage is mounted, and finds or creates the app's picture folder on it.
 */
package com.obbero.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用的图片目录，不存在时创建 */
	public static File getAppDir(Context context) {
		// The folder is Constant.SDCARD_PATH plus "/pic" below the external storage root, and
		// mkdirs does nothing when it already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.SDCARD_PATH + "/pic");
		dir.mkdirs();
		return dir;
	}
}
