/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only what the stand-in chat screen needs.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages with one user (userName = the other side's chat account) or in one group
 * (userName = the group id). The display name and logo are kept as the chat screen was opened with.
 */
public class EMConversation {
	private final String userName;
	private final boolean group;
	private String nick;
	private String logo;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}
}
