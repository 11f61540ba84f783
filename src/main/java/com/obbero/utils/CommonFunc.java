package com.obbero.utils;

import java.util.regex.Pattern;

public class CommonFunc {
	/** 大陆手机号：13x、14x、15x、17x、18x 号段 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[34578]\\d{9}$", mobiles);
	}
}
