/*
 * Stand-in for the Easemob chat demo's contact helpers, which cannot be had here: only the members this app calls.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;
import com.obbero.xsbyb.MyApplication;

public class UserUtils {
	/** The contact's index letter: the first letter of its nick, "#" for anything else. */
	public static void setUserHearder(String nick, User user) {
		String header = "#";
		if (nick != null && nick.length() > 0) {
			char c = Character.toUpperCase(nick.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				header = String.valueOf(c);
			}
		}
		user.setHeader(header);
	}

	/** The nick of a chat account among the contacts, else the account itself. */
	public static String getUserNike(String username) {
		User user = MyApplication.getInstance().getContactList().get(username);
		return user != null && user.getNick() != null ? user.getNick() : username;
	}

	/** Loads the contacts and groups the chat account has. */
	public static void processContactsAndGroups(Context context) throws Exception {
		EMGroupManager.getInstance().getGroupsFromServer();
	}
}
