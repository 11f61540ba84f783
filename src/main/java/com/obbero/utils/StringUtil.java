/*
 * Stateless helpers for string checks and conversions, dp-to-pixel, dismissing popups and dialogs,
 * compound drawables, the soft keyboard and the clipboard, plus lookups that turn server codes
 * into display text.
 */
package com.obbero.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串、尺寸、弹窗与键盘的常用方法
 */
public class StringUtil {

	/** 号码滚轮的数字 */
	public static final String[] nums = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	/** 省份 */
	public static final String[] province = { "北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏",
			"浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃",
			"青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门" };

	/** 病程类别，下标为类别id-1 */
	private static final String[] LEIBIE = { "病史", "治疗记录", "常规指标", "化验指标", "影像检查" };

	/**
	 * Chinese numerals for levels 1 to 10; getLevel reads index l-1.
	 */
	private static final String[] LEVELS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	public static boolean isEmpty(String str) {
		// The literal text "null", as some responses send it, counts as empty, as does whitespace
		// only.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 3dp at density 1.5 is
		// 4.5, plus 0.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void dismiss(PopupWindow pw) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * Same as dismiss(PopupWindow).
	 */
	public static void dissPw(PopupWindow pw) {
		dismiss(pw);
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void setDrawbleLeft(Context context, TextView tv, int drawableRes) {
		Drawable d = context.getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
		// size first or the drawable would not show.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(d, null, null, null);
	}

	public static void setDrawbleTop(Context context, TextView tv, int drawableRes) {
		Drawable d = context.getResources().getDrawable(drawableRes);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, d, null, null);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v != null) {
			HideKeyboard(v);
		}
	}

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so the keyboard of that window is hidden.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 11位手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		// Leading and trailing spaces are trimmed first. After that the number must be 1 followed
		// by exactly ten digits.
		return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
	}

	public static boolean isUrl(String str) {
		return str != null && Pattern.matches("^(https?|rtsp|mms)://[^\\s]+$", str.trim());
	}

	/** 服务器返回的文字：null 变为空串，转义的换行还原 */
	public static String getStr(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		// Turns a two-character backslash-n sequence into a real newline.
		return str.replace("\\n", "\n");
	}

	/** 用逗号连接 */
	public static String getStrToStr(String[] strs) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives an empty string. No separator follows the last element.
		for (int i = 0; i < strs.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(strs[i]);
		}
		return sb.toString();
	}

	public static boolean copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		// Always reports true; it has no failure path of its own.
		return true;
	}

	public static int strToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			// Null, blank or non-numeric input, as well as out-of-range input, gives 0.
			return 0;
		}
	}

	/**
	 * 添加方式：医生与患者、家属之间是关联(false)，其余是好友(true)
	 */
	public static boolean getAddType(String role, String myRole) {
		boolean doctor = "3".equals(role);
		boolean myDoctor = "3".equals(myRole);
		boolean sick = "1".equals(role) || "2".equals(role);
		boolean mySick = "1".equals(myRole) || "2".equals(myRole);
		// Only a doctor ("3") paired with a patient or family member ("1"/"2") gives false.
		// Example: ("3", "1") is false; ("3", "3") and any unknown role are true.
		return !((doctor && mySick) || (myDoctor && sick));
	}

	/** 等级，如 "3" → "三级" */
	public static String getLevel(String level) {
		int l = strToInt(level);
		// 0, negative or unparseable levels are shown as level one.
		if (l < 1) {
			l = 1;
		}
		// Levels above ten fall back to digits. Example: "12" gives "12级".
		return (l <= LEVELS.length ? LEVELS[l - 1] : String.valueOf(l)) + "级";
	}

	/** 病程类别名称 */
	public static String getLeiBie(String id) {
		int i = strToInt(id);
		// Example: "2" gives 治疗记录. Ids outside 1..5 or not numeric give an empty string.
		return i >= 1 && i <= LEIBIE.length ? LEIBIE[i - 1] : "";
	}

	/** 字段值后面是否加逗号：多选的字段（hide 以 _multi 结尾）各值之间用逗号隔开 */
	public static boolean getJIadouhao(String hide) {
		return hide != null && hide.endsWith("_multi");
	}
}
