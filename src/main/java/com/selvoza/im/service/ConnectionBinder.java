/*
 * Serves the IM API by delegating to one XmppConnection. The roster, chat manager and session come
 * from its fields, and connect, disconnect and reconnect call its login and disconnect.
 */
package com.selvoza.im.service;

import android.os.RemoteException;

import com.selvoza.im.service.chat.ChatManager;
import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.im.service.chat.RosterService;
import com.selvoza.im.service.chat.XmppSession;

/**
 * The facade TribMService hands to its clients.
 */
public class ConnectionBinder extends ImServiceApiStub {
	private final XmppConnection connection;

	public ConnectionBinder(XmppConnection connection) {
		this.connection = connection;
	}

	public RosterService getRoster() {
		return this.connection.roster;
	}

	public XmppSession getSession() {
		// A client that gets null must call connect first. Once logged in, the connection object
		// itself is returned as the session.
		return this.connection.getConnection().isAuthenticated() ? this.connection : null;
	}

	public void connect() throws RemoteException {
		this.connection.login();
	}

	public void disconnect() {
		this.connection.disconnect();
	}

	public void reconnect() throws RemoteException {
		this.connection.disconnect();
		// After disconnect the connection is no longer authenticated, so login connects and logs
		// in again instead of returning at once.
		this.connection.login();
	}

	public ChatManager getChatManager() {
		return this.connection.chatManager;
	}

	public void sendCommand(int command, String args) {
	}

	public void setPresence(PresenceAdapter presence) {
		// Before login, the presence is dropped without an error.
		if (this.connection.getConnection().isAuthenticated())
			this.connection.getConnection().sendPacket(presence.toPresence());
	}

	public void setNickname(String nickname) {
	}

	public byte[] getAvatar(String jid) {
		return null;
	}
}
