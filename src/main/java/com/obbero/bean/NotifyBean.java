/*
 * Serializable record of one notification. It holds an id, a type and type_id, text content, and
 * user fields (uid, username, avatar, role). All fields are strings that start empty, so a getter
 * returns null only after a caller sets null.
 */
package com.obbero.bean;

import java.io.Serializable;

/**
 * 一条通知
 */
public class NotifyBean implements Serializable {
	/**
	 * A fixed serial id keeps a notification serialized into a Bundle or Intent readable after the
	 * class is recompiled, as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String type = "";
	private String username = "";
	private String uid = "";
	private String avatar = "";
	private String type_id = "";
	private String content = "";
	private String role = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
