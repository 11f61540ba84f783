/*
 * Collects string constants used as storage keys and fixed labels for user data.
 */
package com.obbero.bean;

public class KeyBean {
	/**
	 * 用户表中的KEY
	 */
	public static final String FROM_NAME = "from_name";
	/**
	 * Most of these values equal the literal SharedPreferences keys that UserInfoBean writes and
	 * reads. UserInfoBean spells those keys out itself rather than using these constants, so
	 * changing a value here does not change what is stored.
	 */
	public static final String PASSWORD = "password";
	public static final String USER_ID = "user_id";
	public static final String TOKEN = "token";
	public static final String LOGO = "logo";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String USER_NAME = "user_name";
	public static final String INDENTITY_CARD = "indentity_card";
	public static final String EMAIL = "email";
	public static final String HOSPITAL = "hospital";
	public static final String KESHI = "keshi";
	public static final String NICKNAME = "nickname";
	public static final String ISLOGIN = "isLogin";
	public static final String OTHERCODE = "otherCode";

	public static final String SIGNATURE = "signature";
	/**
	 * Holds gender; UserInfoBean uses the same "sex" key for the gender field.
	 */
	public static final String SEX = "sex";
	public static final String AGE = "age";
	public static final String CONSTELLATION = "constellation";
	public static final String ADDRESS = "address";
	public static final String HOBBY = "hobby";
	public static final String MONEYADDRESS = "moneyaddress";
	public static final String ISOPEN = "isOpen";
	public static final String CONTENT = "content";
	/**
	 * 当前登录用户类型
	 */
	public static final String TYPE = "type";
	/**
	 * 环信账号
	 */
	public static final String HX_ACCOUNT = "hx_account";
	/**
	 * TO_ID, FANSORGUANZHU and INFO_ID have no matching key in UserInfoBean.
	 */
	public static final String TO_ID = "to_id";
	public static final String FANSORGUANZHU = "fansorguanzhu";
	/**
	 * 每条信息的id
	 */
	public static final String INFO_ID = "info_id";
	public static final String MONEYDANWEI = "SAK";
	/**
	 * 免打扰模式
	 */
	public static final String NOTIFYSTYLE = "notifystyle";
	/**
	 * 元
	 */
	public static final String YUAN = "元";
}
