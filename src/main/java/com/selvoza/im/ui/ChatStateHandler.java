/*
 * Receives chat events from the service and posts the work to chat.handler as tasks instead of
 * updating the screen directly. A message is kept only when its sender's bare address, such as
 * "a@host" from "a@host/phone", matches the open contact.
 */
package com.selvoza.im.ui;

import com.selvoza.im.service.Message;
import com.selvoza.im.service.chat.ChatListenerStub;
import com.selvoza.toolbox.Logger;

import org.jivesoftware.smack.util.StringUtils;

final class ChatStateHandler extends ChatListenerStub {
	
	final Chat chat;

	ChatStateHandler(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void stateChanged(com.selvoza.im.service.chat.Chat chat) {
		Logger.debug("Chat", "stateChanged()");		
		this.chat.handler.post(new StateChangedTask(this));			
	}

	@Override
	public final void processMessage(
			com.selvoza.im.service.chat.Chat chat,
			Message msg) {
		Logger.debug("Chat", "processMessage()");
		String from = StringUtils.parseBareAddress(msg.getFrom());		
		if (this.chat.contact.getJid().equals(from)) {
			this.chat.handler.post(new IncomingMessageTask(this, msg, from));
		}

	}

}
