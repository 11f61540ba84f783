/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group: its id, name and members' chat accounts. */
public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final List<String> members = new ArrayList<String>();

	public EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
