/*
 * Keeps the map from bare JID to ChatAdapter that ties the app's chats to Smack. Smack reports
 * every new chat to chatCreated. Chats the peer starts get an adapter there and the registered
 * ChatManagerListeners are told, while chats the app opens get their adapter in openChat.
 * ChatAdapter reads and writes the same map, so an entry can reappear after closeChat when a
 * message arrives.
 */
package com.selvoza.im.service;

import android.os.RemoteException;

import com.selvoza.im.service.chat.Chat;
import com.selvoza.im.service.chat.ChatListener;
import com.selvoza.im.service.chat.ChatManagerListener;
import com.selvoza.im.service.chat.ChatManagerStub;
import com.selvoza.toolbox.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The open chats, one per bare JID. Codes as the screens use them: 0 opens (creates) a chat, 1
 * gives the open one or null, 2 (closeChat) closes one, 3 (deleteChatNotification) marks one as
 * on screen.
 */
final class ChatManagerAdapter extends ChatManagerStub implements org.jivesoftware.smack.ChatManagerListener {
	private final XmppConnection xmpp;
	/**
	 * Package-visible and concurrent because ChatAdapter.processMessage looks up and re-puts
	 * entries from its message callback.
	 */
	final Map<String, ChatAdapter> chats = new ConcurrentHashMap<String, ChatAdapter>();
	private final List<ChatManagerListener> listeners = new CopyOnWriteArrayList<ChatManagerListener>();

	ChatManagerAdapter(XmppConnection xmpp) {
		this.xmpp = xmpp;
		xmpp.getConnection().getChatManager().addChatListener(this);
	}

	/**
	 * A chat the peer opened: it joins the open chat of that JID, or becomes a new one.
	 */
	public void chatCreated(org.jivesoftware.smack.Chat chat, boolean createdLocally) {
		// ChatAdapter creates local chats itself with the adapter already listening, so handling
		// them here would attach a second adapter.
		if (createdLocally)
			return;
		// The participant may carry a resource; stripping it gives one chat per contact, so
		// "a@b/r1" and "a@b/r2" share the key "a@b".
		String jid = StringUtils.parseBareAddress(chat.getParticipant());
		ChatAdapter adapter = this.chats.get(jid);
		// An existing adapter becomes the listener of the peer's new Smack chat, so its messages
		// join the existing history.
		chat.addMessageListener(adapter != null ? adapter : newChat(jid, chat));
		if (adapter == null) {
			for (ChatManagerListener listener : this.listeners) {
				try {
					// Listeners learn only of chats the peer started, always with createdLocally
					// false.
					listener.onChatCreated(this.chats.get(jid), false);
				} catch (RemoteException e) {
					Logger.error("ChatManager", e.getMessage());
				}
			}
		}
	}

	private ChatAdapter newChat(String jid, org.jivesoftware.smack.Chat chat) {
		Contact contact = this.xmpp.roster.getContact(jid);
		// A sender missing from the roster still gets a chat, with a Contact whose name is the
		// JID.
		ChatAdapter adapter = new ChatAdapter(this.xmpp, contact != null ? contact : new Contact(jid), chat);
		this.chats.put(jid, adapter);
		return adapter;
	}

	public Chat openChat(Contact contact, ChatListener listener) {
		ChatAdapter chat = this.chats.get(contact.getJid());
		if (chat == null)
			chat = newChat(contact.getJid(), null);
		// Adding the listener to an existing chat is harmless because ChatAdapter drops
		// duplicates.
		chat.addListener(listener);
		return chat;
	}

	public Chat getChat(Contact contact) {
		return this.chats.get(contact.getJid());
	}

	/**
	 * Closes the chat: it leaves the open chats with its history.
	 */
	public void closeChat(Chat chat) throws RemoteException {
		// Only a chat that was in the map has its messages cleared. Null, or a chat already
		// removed, does nothing.
		if (chat != null && this.chats.remove(chat.getContact().getJid()) != null)
			chat.getMessages().clear();
	}

	/**
	 * The chat is on screen: its notification goes.
	 */
	public void deleteChatNotification(Chat chat) throws RemoteException {
		// The notification id is the bare JID's hashCode.
		if (chat != null)
			this.xmpp.service.deleteNotification(chat.getContact().getJid().hashCode());
	}

	public void addListener(ChatManagerListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ChatManagerListener listener) {
		this.listeners.remove(listener);
	}

	public List getChats() {
		// Builds a new list with the contact of each open chat, in no fixed order.
		List<Contact> contacts = new ArrayList<Contact>();
		for (ChatAdapter chat : this.chats.values())
			contacts.add(chat.getContact());
		return contacts;
	}
}
