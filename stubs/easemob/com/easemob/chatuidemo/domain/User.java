/*
 * Stand-in for the Easemob chat demo's contact, which cannot be had here: only the members this app calls.
 */
package com.easemob.chatuidemo.domain;

import com.obbero.bean.FriendBean;

public class User {
	private String username;
	private String nick;
	private String avatar;
	private String phone;
	private String header;

	/** A contact from one of the app's users: the chat account is the contact's name. */
	public static User FTU(FriendBean fb) {
		User user = new User();
		user.setUsername(fb.getHx_account());
		user.setNick(fb.getName());
		user.setAvatar(fb.getAvatar());
		user.setPhone(fb.getPhone());
		return user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
