/*
 * Serializable record of one user, used the same way for friends, contacts, followed users, nearby
 * people and group members. Every field is a string that starts empty, so a getter returns null
 * only after a caller sets null.
 */
package com.obbero.bean;

import java.io.Serializable;

/**
 * 一个用户（好友、关联、关注、附近的人、群成员）
 */
public class FriendBean implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances readable after the class is recompiled, as long
	 * as the fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;
	private String uid = "";
	private String phone = "";
	private String name = "";
	private String avatar = "";
	private String role = "";
	private String hx_account = "";
	private String type = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getHx_account() {
		return hx_account;
	}

	public void setHx_account(String hx_account) {
		this.hx_account = hx_account;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
