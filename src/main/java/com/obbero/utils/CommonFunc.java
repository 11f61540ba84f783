/*
 * Phone number check that defers to StringUtil.isPhoneNumberValid.
 */
package com.obbero.utils;

public class CommonFunc {
	/** 大陆手机号：与获取验证码时同一规则 */
	public static boolean isMobileNO(String mobiles) {
		return StringUtil.isPhoneNumberValid(mobiles);
	}
}
