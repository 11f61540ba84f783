/*
 * Stand-in for the Easemob chat demo's chat screen, which cannot be had here. Chat is not rebuilt:
 * a plain screen that shows whom the chat is with and keeps the messages typed into it in the
 * stand-in SDK's conversation.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.obbero.xsbyb.R;

/**
 * Extras: a single chat {userId: chat account, userName, userLogo}, or a group chat
 * {chatType: 2, groupId, groupName}.
 */
public class ChatActivity extends Activity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText et_sendmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String toChat;
		String name;
		if (chatType == CHATTYPE_GROUP) {
			toChat = getIntent().getStringExtra("groupId");
			name = getIntent().getStringExtra("groupName");
		} else {
			toChat = getIntent().getStringExtra("userId");
			name = getIntent().getStringExtra("userName");
		}
		conversation = EMChatManager.getInstance().getConversation(toChat, chatType == CHATTYPE_GROUP);
		conversation.setNick(name);
		if (chatType != CHATTYPE_GROUP) {
			conversation.setLogo(getIntent().getStringExtra("userLogo"));
		}
		((TextView) findViewById(R.id.tv_chatname)).setText(name);
		findViewById(R.id.ll_chatback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (EMMessage m : conversation.getAllMessages()) {
			adapter.add(m.getText());
		}
		((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String text = et_sendmessage.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		String me = EMChatManager.getInstance().getCurrentUser();
		// The message stays in this process's conversation and is never sent; the demo chat screen
		// sends it through the SDK.
		conversation.addMessage(new EMMessage(me == null ? "" : me, conversation.getUserName(), text));
		adapter.add(text);
		et_sendmessage.setText("");
	}
}
