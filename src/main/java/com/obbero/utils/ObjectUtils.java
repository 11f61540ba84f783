/*
 * Reads and writes whole text files in the app's internal files directory as UTF-8.
 */
package com.obbero.utils;

import android.content.Context;

import com.obbero.xsbyb.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存文件（如病程模板 1.json..5.json），存于应用的 files 目录
 */
public class ObjectUtils {

	/** 读取缓存文件的内容，没有时返回 null */
	public static Object readObject(String fileName) {
		// Despite the Object return type, the result is always a String or null. It is null when
		// the file is absent or reading fails.
		File file = new File(MyApplication.applicationContext.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file length. The loop reads until it is full or the
			// stream ends, and only the bytes actually read are decoded.
			byte[] bytes = new byte[(int) file.length()];
			int n = 0;
			while (n < bytes.length) {
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(bytes, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 保存内容到缓存文件 */
	public static void fileSave(Context context, String content, String fileName) {
		FileOutputStream out = null;
		try {
			// Opening without append truncates, so each save replaces the file's whole content.
			// content must not be null; only IOException is caught here.
			out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
