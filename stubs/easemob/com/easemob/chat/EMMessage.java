/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only what the stand-in chat screen needs.
 */
package com.easemob.chat;

/** One text message of a conversation. */
public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
