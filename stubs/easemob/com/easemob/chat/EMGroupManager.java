/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 * Groups live in this process's memory; there is no chat server.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Empty here; the real SDK loads saved groups from its local database.
	 */
	public void loadAllGroups() {
	}

	/** Without a chat server the groups known here are the whole answer. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (!EMChatManager.getInstance().isLoggedIn()) {
			throw new EaseMobException("not logged in to the chat server");
		}
		return getAllGroups();
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups);
	}

	/** Makes a group of this device's chat user (when logged in) and the given members' chat accounts. */
	public synchronized EMGroup createGroup(String groupName, List<String> members) {
		EMGroup group = new EMGroup(System.currentTimeMillis() + "" + groups.size(), groupName);
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner != null) {
			group.getMembers().add(owner);
		}
		group.getMembers().addAll(members);
		groups.add(group);
		return group;
	}

	synchronized void unloadAll() {
		groups.clear();
	}
}
