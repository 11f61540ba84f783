/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 * There is no chat server: login succeeds for any account with a name, on another thread like the SDK's.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String currentUserNick;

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
}
