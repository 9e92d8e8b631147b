/*
 * Handles the chat service's report of a new chat. A chat opened locally is only logged. A chat
 * opened remotely with the same full JID as this screen's contact becomes the screen's current
 * chat, and the listener, mute state and notification move over to it.
 */
package com.selvoza.im.ui;

import android.os.RemoteException;

import com.selvoza.im.service.chat.ChatManagerListenerStub;
import com.selvoza.toolbox.Logger;

final class ChatCreationHandler extends ChatManagerListenerStub {

	final Chat chat;

	ChatCreationHandler(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onChatCreated(
			com.selvoza.im.service.chat.Chat remoteChat,
			boolean locallyCreated) {
		Logger.debug("Chat", "chatCreated(): ");
		if (locallyCreated) {
			// This only happens when we created the chat
			Logger.debug("Chat", "local");
		} else {
			try {
				// This only happens when a remote chat is created
				String remoteJID = chat.contact.getFullJid();
				// Full JIDs include the resource, so a chat from another resource of the same
				// contact is not adopted.
				if (remoteChat.getContact().getFullJid().equals(remoteJID)) {
					if (chat.currentChat != null) {
						Logger.debug("Chat", "chat pas null");
						chat.currentChat.setMuted(false);
						chat.currentChat.removeListener(chat.chatListener);
					}
					chat.currentChat = remoteChat;
					chat.currentChat.setMuted(true);
					chat.currentChat.addListener(chat.chatListener);
					chat.chatManager.deleteChatNotification(chat.currentChat);
				}
			} catch (RemoteException e) {
				Logger.error("Chat", "remote error, can't create chat");
			}
		}

	}

}
