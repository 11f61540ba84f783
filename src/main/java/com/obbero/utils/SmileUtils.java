/*
 * Maps each expression's text code to its drawable name by reading the public ee_N fields by
 * reflection once, when the class loads. getSmiledText then looks up each drawable by name and
 * puts an ImageSpan over every occurrence of its code. To add an expression, add the field, raise
 * COUNT, and ship a drawable of the same name.
 */
package com.obbero.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The expressions: each is a drawable ee_N and a text code such as "[微笑]" kept in the public static
 * field of the same name (the screens read the fields by reflection). Text holding a code is shown
 * with the expression's picture in its place.
 */
public class SmileUtils {
	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[大笑]";
	public static final String ee_3 = "[害羞]";
	public static final String ee_4 = "[哭泣]";
	public static final String ee_5 = "[生气]";
	public static final String ee_6 = "[惊讶]";
	public static final String ee_7 = "[可爱]";
	public static final String ee_8 = "[得意]";
	public static final String ee_9 = "[难过]";
	public static final String ee_10 = "[疑问]";
	public static final String ee_11 = "[晕]";
	public static final String ee_12 = "[再见]";
	public static final String ee_13 = "[睡觉]";
	public static final String ee_14 = "[发呆]";
	public static final String ee_15 = "[流汗]";
	public static final String ee_16 = "[偷笑]";
	public static final String ee_17 = "[鼓掌]";
	public static final String ee_18 = "[亲亲]";
	public static final String ee_19 = "[拥抱]";
	public static final String ee_20 = "[加油]";
	public static final String ee_21 = "[握手]";
	public static final String ee_22 = "[胜利]";
	public static final String ee_23 = "[强]";
	public static final String ee_24 = "[弱]";
	public static final String ee_25 = "[好的]";
	public static final String ee_26 = "[爱心]";
	public static final String ee_27 = "[心碎]";
	public static final String ee_28 = "[玫瑰]";
	public static final String ee_29 = "[凋谢]";
	public static final String ee_30 = "[太阳]";
	public static final String ee_31 = "[月亮]";
	public static final String ee_32 = "[礼物]";
	public static final String ee_33 = "[蛋糕]";
	public static final String ee_34 = "[咖啡]";
	public static final String ee_35 = "[药丸]";
	public static final String ee_36 = "[祈祷]";

	/**
	 * Must equal the number of ee_N fields. A larger value makes class loading fail, and a smaller
	 * one leaves the extra fields unmapped.
	 */
	private static final int COUNT = 36;
	/** code -> drawable name, in order */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		// The LinkedHashMap keeps insertion order, so entries are visited from ee_1 upward.
		for (int i = 1; i <= COUNT; i++) {
			String name = "ee_" + i;
			try {
				emoticons.put((String) SmileUtils.class.getField(name).get(null), name);
			} catch (Exception e) {
				// A missing or non-string field aborts class initialisation, so a broken table is
				// found on first use rather than showing wrong pictures.
				throw new IllegalStateException(name, e);
			}
		}
	}

	/** The drawable names of the first count expressions: ee_1, ee_2, ... */
	public static List<String> getExpressionRes(int count) {
		List<String> names = new ArrayList<String>();
		// count is capped at COUNT, and zero or a negative count gives an empty list.
		for (int i = 1; i <= Math.min(count, COUNT); i++) {
			names.add("ee_" + i);
		}
		return names;
	}

	/** The text with every expression code shown as its picture; spans already on the text stay. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text becomes empty. Spans already on the given text are copied into the new
		// Spannable.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		String s = spannable.toString();
		for (Map.Entry<String, String> e : emoticons.entrySet()) {
			// The drawable is looked up by the stored name, which is the same as the field name.
			int resId = context.getResources().getIdentifier(e.getValue(), "drawable", context.getPackageName());
			// The search resumes after each match, so matches never overlap. Example: "[微笑][微笑]"
			// gets spans at 0–4 and 4–8.
			for (int at = s.indexOf(e.getKey()); at >= 0; at = s.indexOf(e.getKey(), at + e.getKey().length())) {
				// A range that already has an ImageSpan is skipped, so a text that was already
				// converted does not get a second picture on top.
				if (spannable.getSpans(at, at + e.getKey().length(), ImageSpan.class).length == 0) {
					spannable.setSpan(new ImageSpan(context, resId), at, at + e.getKey().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

	/** Whether key is an expression code. */
	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
