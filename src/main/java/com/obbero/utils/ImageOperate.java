/*
 * Shrinks an image file by power-of-two sampling and saves it as a new JPEG.
 */
package com.obbero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageOperate {
	private static final int MAX_SIDE = 1024;

	/** 把图片缩小到长边不超过 1024 像素，压缩成 jpg 存到应用目录，返回新文件的路径 */
	public static String revitionImageSize(String path, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the full bitmap is not loaded just to
		// choose a scale.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// scale doubles until the long side fits. Example: for 4000x3000, 4000/2 = 2000 is still
		// too big, 4000/4 = 1000 fits, so scale is 4 and the result is about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / scale > MAX_SIDE) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable file decodes to null and ends in IOException instead of writing an empty
		// file.
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		// The millisecond timestamp gives each output its own name. Earlier outputs are left in
		// place.
		File out = new File(Utils.getAppDir(context), "s_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// JPEG at quality 80. The stream is closed even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
		}
		return out.getAbsolutePath();
	}
}
