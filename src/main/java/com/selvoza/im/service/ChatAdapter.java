/*
 * Wraps one Smack chat with one contact and acts as its Smack message listener. Incoming messages
 * become Message objects, join the history and go to the registered ChatListeners. Outgoing ones
 * go through the Smack chat and join the history only once sent. Chats are kept by bare JID in
 * ChatManagerAdapter's map, which processMessage both reads and writes, and the service posts a
 * notification unless the chat is muted.
 */
package com.selvoza.im.service;

import android.os.RemoteException;

import com.selvoza.im.service.chat.ChatListener;
import com.selvoza.im.service.chat.ChatStub;
import com.selvoza.toolbox.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * One chat over a Smack chat: its history, listeners and muted flag (muted = on screen, so no
 * notification).
 */
final class ChatAdapter extends ChatStub implements MessageListener {
	private final XmppConnection xmpp;
	private final Contact contact;
	private final org.jivesoftware.smack.Chat chat;
	/**
	 * Copy-on-write lists let listeners be iterated while screens add or remove them, and
	 * getMessages hands out this live list.
	 */
	private final List<Message> messages = new CopyOnWriteArrayList<Message>();
	private final List<ChatListener> listeners = new CopyOnWriteArrayList<ChatListener>();
	private boolean muted;
	private String subject;

	/**
	 * chat is the Smack chat the peer opened, or null to open one.
	 */
	ChatAdapter(XmppConnection xmpp, Contact contact, org.jivesoftware.smack.Chat chat) {
		this.xmpp = xmpp;
		this.contact = contact;
		// Creating the chat with this object as listener routes replies to processMessage. Smack
		// reports such a chat to chatCreated as created locally, and ChatManagerAdapter skips it
		// there.
		this.chat = (chat != null) ? chat
				: xmpp.getConnection().getChatManager().createChat(contact.getJid(), this);
	}

	public void processMessage(org.jivesoftware.smack.Chat smackChat, org.jivesoftware.smack.packet.Message in) {
		// a message to a chat closed since goes to the chat now open with that JID, or reopens this one
		ChatAdapter open = this.xmpp.chatManager.chats.get(this.contact.getJid());
		// Forwarding keeps one history per JID: when a new adapter has been opened for the contact
		// after this one was closed, that adapter gets the message.
		if (open != null && open != this) {
			open.processMessage(smackChat, in);
			return;
		}
		Message msg = new Message(in.getTo());
		msg.from = in.getFrom();
		msg.body = in.getBody();
		// An error stanza becomes type 400, and its body falls back to the error text so that it
		// still reaches the history.
		if (in.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			msg.type = 400;
			if (msg.body == null)
				msg.body = String.valueOf(in.getError());
		}
		DelayInformation delay = (DelayInformation) in.getExtension("delay", "urn:xmpp:delay");
		// Without a delay extension, the timestamp keeps the creation time set by Message.
		if (delay != null)
			msg.timestamp = delay.getStamp();
		PacketExtension chatState = in.getExtension("http://jabber.org/protocol/chatstates");
		try {
			// Listeners hear of a chat state change whether or not the message has a body.
			if (chatState != null)
				for (ChatListener listener : this.listeners)
					listener.stateChanged(this);
			// A message without a body ends here, so nothing is stored and no notification is
			// posted.
			if (msg.body == null)
				return;
			// Putting this adapter back under its JID reopens a chat closed earlier, so the next
			// openChat finds it.
			this.xmpp.chatManager.chats.put(this.contact.getJid(), this);
			this.messages.add(msg);
			for (ChatListener listener : this.listeners)
				listener.processMessage(this, msg);
		} catch (RemoteException e) {
			Logger.error("Chat", e.getMessage());
		}
		// Also reached after a listener throws RemoteException, so the notification still goes
		// out.
		if (!this.muted)
			this.xmpp.service.notifyMessage(this.contact.getJid());
	}

	public void sendMessage(Message msg) {
		org.jivesoftware.smack.packet.Message out = new org.jivesoftware.smack.packet.Message(msg.getTo(),
				org.jivesoftware.smack.packet.Message.Type.chat);
		out.setBody(msg.getBody());
		try {
			this.chat.sendMessage(out);
			// The history grows only after a successful send. An XMPPException is logged and the
			// caller is not told.
			this.messages.add(msg);
		} catch (XMPPException e) {
			Logger.error("Chat", "can't send: " + e.getMessage());
		}
	}

	public Contact getContact() {
		return this.contact;
	}

	public void addListener(ChatListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called once per event.
		if (listener != null && !this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public void removeListener(ChatListener listener) {
		this.listeners.remove(listener);
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isMuted() {
		return this.muted;
	}

	public List getMessages() {
		return this.messages;
	}
}
