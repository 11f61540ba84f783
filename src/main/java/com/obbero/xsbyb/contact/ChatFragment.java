/*
 * Shows the chat SDK's stored conversations, newest last message first, and opens ChatActivity for
 * a tapped one with either group or one-to-one extras. refresh rebuilds the shared datas list from
 * EMChatManager, sorts it and redraws. It runs on every onResume and after delete. The static
 * instance is set when the view is first built and cleared in onDestroy.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：最近的会话，最新的在前
 */
public class ChatFragment extends BaseFragment {
	public static ChatFragment instance;
	private ListView listView;
	private TextView tv_empty;
	/**
	 * One list object is shared with ChatListAdapter, so it is refilled in place, never replaced.
	 */
	private List<EMConversation> datas = new ArrayList<EMConversation>();
	private ChatListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_chat, null);
			// Set only on the first build, when a live view exists for refresh to use.
			instance = this;
			listView = (ListView) rootView.findViewById(R.id.lv_content);
			tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
			adapter = new ChatListAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EMConversation c = datas.get(position);
					Intent i = new Intent(getActivity(), ChatActivity.class);
					// A group conversation's user name is sent as groupId; a one-to-one
					// conversation's is sent as userId, along with its nick and logo.
					if (c.isGroup()) {
						i.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						i.putExtra("groupId", c.getUserName());
						i.putExtra("groupName", c.getNick());
					} else {
						i.putExtra("userId", c.getUserName());
						i.putExtra("userName", c.getNick());
						i.putExtra("userLogo", c.getLogo());
					}
					startActivity(i);
				}
			});
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer fragment that has already taken over
		// instance is not wiped.
		if (instance == this) {
			instance = null;
		}
	}

	/** 重新读取会话 */
	public void refresh() {
		// Refilled in place because the adapter reads this same list object.
		datas.clear();
		datas.addAll(EMChatManager.getInstance().getAllConversations());
		Collections.sort(datas, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime(), tb = b.getLastMessage().getMsgTime();
				// Sorts in descending time order; e.g. last-message times 200 and 100 give -1, so
				// the conversation at 200 comes first. Equal times keep their order, since
				// Collections.sort is stable.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
		// The empty label shows only when there are no conversations at all.
		tv_empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 删除与该用户的会话（删除好友后） */
	public void delete(String username) {
		EMChatManager.getInstance().deleteConversation(username);
		// refresh needs the views built in onCreateView; without them only the stored conversation
		// is removed, and the next onResume rebuilds the list.
		if (rootView != null) {
			refresh();
		}
	}

	/**
	 * Reads the fragment's datas directly instead of keeping its own copy.
	 */
	private class ChatListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_chatlist, null);
			}
			EMConversation c = datas.get(position);
			EMMessage last = c.getLastMessage();
			((TextView) convertView.findViewById(R.id.tv_name)).setText(c.getNick());
			((TextView) convertView.findViewById(R.id.tv_message)).setText(last == null ? "" : last.getText());
			return convertView;
		}
	}
}
