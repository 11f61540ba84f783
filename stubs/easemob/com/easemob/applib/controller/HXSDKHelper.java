/*
 * Stand-in for the Easemob chat demo's helper, which cannot be had here: only the members this app calls.
 * It keeps the chat login in SharedPreferences and the contacts in memory.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class HXSDKHelper {
	private static final String PREFS = "hxsdk";
	private static final String KEY_HXID = "hxid";
	private static final String KEY_PASSWORD = "password";
	private static HXSDKHelper me;

	/** Clears the chat notifications shown for this app; there are none without a chat server. */
	public static class HXNotifier {
		private int count;

		public void reset() {
			count = 0;
		}
	}

	protected Context appContext;
	private HXNotifier notifier;
	private Map<String, User> contactList;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Only the context is kept; the demo helper's onInit also initialises the Easemob SDK.
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		notifier = new HXNotifier();
		return true;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getHXId() {
		return prefs().getString(KEY_HXID, null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString(KEY_HXID, hxId).commit();
	}

	public String getPassword() {
		return prefs().getString(KEY_PASSWORD, null);
	}

	public void setPassword(String password) {
		prefs().edit().putString(KEY_PASSWORD, password).commit();
	}

	/** A chat login is remembered once a chat id and its password were saved. */
	public boolean isLogined() {
		String id = getHXId();
		return id != null && id.length() > 0 && getPassword() != null;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Synchronous here, with onSuccess on the caller's thread; the demo helper logs out through
	 * the SDK asynchronously.
	 */
	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout();
		prefs().edit().clear().commit();
		contactList = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
