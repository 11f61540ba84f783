/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 * There is no chat server: login succeeds for any account with a name, on another thread like the SDK's.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String currentUserNick;
	/** The conversations of this process (no chat server keeps them), by user name or group id. */
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, String password, final EMCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.length() == 0) {
					callBack.onError(-1, "no chat account");
					return;
				}
				currentUser = user;
				callBack.onSuccess();
			}
		}).start();
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void logout() {
		currentUser = null;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return currentUser != null;
	}

	/** The conversation with a user or in a group, made empty the first time. */
	public synchronized EMConversation getConversation(String userName, boolean group) {
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName, group);
			conversations.put(userName, c);
		}
		return c;
	}

	/** The conversations that hold messages. */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> out = new ArrayList<EMConversation>();
		for (EMConversation c : conversations.values()) {
			if (c.getMsgCount() > 0) {
				out.add(c);
			}
		}
		return out;
	}

	public synchronized boolean deleteConversation(String userName) {
		return conversations.remove(userName) != null;
	}
}
