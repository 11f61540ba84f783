/*
 * Keeps the signed-in user's profile in memory and mirrors it in the "ownconfigure"
 * SharedPreferences file. init opens the file and one shared Editor. Each setter updates its field
 * and commits the matching key at once, while getAccess reloads every field from the file.
 * setAccess stores a server Bundle, marks the user logged in and reloads; clearUserInfo wipes the
 * file and reloads, leaving empty strings and false. Fields are not read from the file at
 * construction, so callers must call getAccess before trusting the getters.
 */
package com.obbero.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class UserInfoBean {
	/**
	 * The "1" default here and the "123" token below last only until getAccess runs, which
	 * replaces them with stored values or empty strings.
	 */
	private String user_id = "1";
	private String password = "";
	private String token = "123";
	private String logo = "";
	private boolean isLogin = false;
	private String phoneNumber = "";
	private String userName = "";
	private String indentity_card = "";
	private String email = "";
	private String nickname = "";

	private String otherCode = "";

	private String signature = "";
	private String gender = "";
	private String age = "";
	private String constellation = "";
	private String address = "";
	private String hobby = "";
	private String moneyaddress = "";
	private boolean isOpen = false;
	/**
	 * type, hospital, keshi and hx_account stay null until getAccess loads them.
	 */
	private String type ;
	private String hospital ;
	private String keshi ;
	/**
	 * 环信账号
	 */
	private String hx_account ;
	private SharedPreferences sp;
	/**
	 * Reused by every setter and by setAccess. Each of them commits right away, so no edits are
	 * left pending between calls.
	 */
	private SharedPreferences.Editor editor;


	public UserInfoBean(Context context) {
		// Only opens the preferences; no stored values are loaded here.
		init(context);
	}

	/**
	 * 清空用户信息
	 * @param context
	 */
	public void clearUserInfo(Context context) {
		// Clearing removes every key in the file, not just the user keys. getAccess then resets
		// all fields to empty strings and false.
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		getAccess();

	}

	public void init(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences("ownconfigure", 0);
		editor = sp.edit();
	}



	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}


	/**
	 * @return the hx_account
	 */
	public String getHx_account() {
		return hx_account;
	}

	/**
	 * @param hx_account
	 *            the hx_account to set
	 */
	public void setHx_account(String hx_account) {
		this.hx_account = hx_account;
		// commit writes synchronously on the calling thread, as in every setter below.
		editor.putString("hx_account", hx_account);
		editor.commit();
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
		editor.putString("type", type);
		editor.commit();
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
		editor.putString("user_id", user_id);
		editor.commit();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		editor.putString("password", password);
		editor.commit();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		editor.putString("nickname", nickname);
		editor.commit();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		editor.putString("email", email);
		editor.commit();
	}

	public String getIndentity_card() {
		return indentity_card;
	}

	public void setIndentity_card(String indentity_card) {
		this.indentity_card = indentity_card;
		editor.putString("indentity_card", indentity_card);
		editor.commit();
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Persists under "isLogin", the key that getAccess and setAccess use.
	 */
	public void setLogon(boolean isLogin) {
		this.isLogin = isLogin;
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		editor.putString("token", token);
		editor.commit();
	}



	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
		editor.putString("logo", logo);
		editor.commit();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		editor.putString("phoneNumber", phoneNumber);
		editor.commit();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// Stored under "user_name" rather than the field name, to match getAccess.
		editor.putString("user_name", userName);
		editor.commit();
	}


	public String getOtherCode() {
		return otherCode;
	}

	public void setOtherCode(String otherCode) {
		this.otherCode = otherCode;
		editor.putString("otherCode", otherCode);
		editor.commit();
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
		editor.putString("signature", signature);
		editor.commit();
	}

	public String getGender() {
		// Maps the stored codes to labels and overwrites the field. For "1", the first call turns
		// gender into "男" and later calls return that label, while the file keeps "1". Other
		// values are returned unchanged.
		if ("1".equals(gender)) {
			gender = "男";
		} else if ("2".equals(gender)) {
			gender = "女";
		}
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
		// Saved under "sex", the key that getAccess reads into gender.
		editor.putString("sex", gender);
		editor.commit();
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
		editor.putString("age", age);
		editor.commit();
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
		editor.putString("constellation", constellation);
		editor.commit();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		editor.putString("address", address);
		editor.commit();
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
		editor.putString("hobby", hobby);
		editor.commit();
	}
	

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
		editor.putString("hospital", hospital);
		editor.commit();
	}

	/**
	 * @return the keshi
	 */
	public String getKeshi() {
		return keshi;
	}

	/**
	 * @param keshi
	 *            the keshi to set
	 */
	public void setKeshi(String keshi) {
		this.keshi = keshi;
		editor.putString("keshi", keshi);
		editor.commit();

	}

	public String getMoneyaddress() {
		return moneyaddress;
	}

	public void setMoneyaddress(String moneyaddress) {
		this.moneyaddress = moneyaddress;
		editor.putString("moneyaddress", moneyaddress);
		editor.commit();
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
	}

	/**
	 * 读取存储的用户信息
	 */
	public void getAccess() {
		// The defaults here are empty strings and false, not the field initializers, so after a
		// clear user_id becomes "" rather than "1".
		user_id = sp.getString("user_id", "");
		password = sp.getString("password", "");
		token = sp.getString("token", "");
		logo = sp.getString("logo", "");
		isLogin = sp.getBoolean("isLogin", false);
		phoneNumber = sp.getString("phoneNumber", "");
		userName = sp.getString("user_name", "");
		indentity_card = sp.getString("indentity_card", "");
		email = sp.getString("email", "");
		nickname = sp.getString("nickname", "");
		otherCode = sp.getString("otherCode", "");
		signature = sp.getString("signature", "");
		gender = sp.getString("sex", "");
		age = sp.getString("age", "");
		constellation = sp.getString("constellation", "");
		address = sp.getString("address", "");
		hobby = sp.getString("hobby", "");
		moneyaddress = sp.getString("moneyaddress", "");
		isOpen = sp.getBoolean("isOpen", false);
		type = sp.getString("type", "");
		hospital = sp.getString("hospital", "");
		keshi = sp.getString("keshi", "");
		hx_account = sp.getString("hx_account","");
	}


	/**
	 * 保存接口返回的用户信息并标记为已登录
	 * 
	 * @param b
	 */
	public void setAccess(Bundle b) {
		// Only keys present in the Bundle are written; any absent key keeps its previously stored
		// value.
		if (b.containsKey("password"))
			editor.putString("password", b.getString("password"));
		if (b.containsKey("user_id"))
			editor.putString("user_id", b.getString("user_id"));
		if (b.containsKey("indentity_card"))
			editor.putString("indentity_card", b.getString("indentity_card"));
		if (b.containsKey("phoneNumber"))
			editor.putString("phoneNumber", b.getString("phoneNumber"));
		if (b.containsKey("token"))
			editor.putString("token", b.getString("token"));
		if (b.containsKey("sex"))
			editor.putInt("sex", b.getInt("sex"));
		if (b.containsKey("user_name"))
			editor.putString("user_name", b.getString("user_name"));
		if (b.containsKey("logo"))
			editor.putString("logo", b.getString("logo"));
		if (b.containsKey("nickname"))
			editor.putString("nickname", b.getString("nickname"));
		if (b.containsKey("otherCode"))
			editor.putString("otherCode", b.getString("otherCode"));
		if (b.containsKey("signature"))
			editor.putString("signature", b.getString("signature"));
		if (b.containsKey("sex"))
			editor.putString("sex", b.get("sex") + "");
		if (b.containsKey("age"))
			editor.putString("age", b.getString("age"));
		if (b.containsKey("constellation"))
			editor.putString("constellation", b.getString("constellation"));
		if (b.containsKey("address"))
			editor.putString("address", b.getString("address"));
		if (b.containsKey("hobby"))
			editor.putString("hobby", b.getString("hobby"));
		if (b.containsKey("moneyaddress"))
			editor.putString("moneyaddress", b.getString("moneyaddress"));
		if (b.containsKey("isOpen"))
			editor.putBoolean("isOpen", b.getBoolean("isOpen"));
		if (b.containsKey("type"))
			editor.putString("type", b.getString("type"));
		if (b.containsKey("hospital"))
			editor.putString("hospital", b.getString("hospital"));
		if (b.containsKey("keshi"))
			editor.putString("keshi", b.getString("keshi"));
		if (b.containsKey("hx_account"))
			editor.putString("hx_account", b.getString("hx_account"));
		// Set unconditionally, whatever the Bundle holds.
		editor.putBoolean("isLogin", true);
		editor.commit();
		// Reloads every field from the file so the getters reflect the values just committed.
		getAccess();
	}
	

}
