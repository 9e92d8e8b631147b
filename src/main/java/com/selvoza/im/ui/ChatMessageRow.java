package com.selvoza.im.ui;

import com.selvoza.toolbox.Logger;

import java.util.Date;

/**
 * One displayed row. Text and time stay mutable because later incoming messages can be merged into
 * the last row.
 */
final class ChatMessageRow {
	
	/** JID of remote peer */
	final String peer;
	
	/** Name of sender */
	final String sender;
	/** Timstamp of message */
	Date time;
	
	/** Error message? */
	final boolean error;
	
	/** Actual message content */
	String text;

	final Chat chat;

	/** sender of message */
	final boolean local;
	
	/**
	 * When local is true the row is drawn as a left red bubble; when false, as a right blue one.
	 */
	public ChatMessageRow(
			Chat chat,
			String peer, 
			String sender, 
			String text, 
			boolean error,
			Date time,
			boolean local) 
	{
		this.chat = chat;
		Logger.debug("Chat", "addChatCreationListener()");
		this.peer = peer;
		this.sender = sender;
		this.text = text;
		this.error = error;
		this.time = time;
		this.local = local;
	}
}
