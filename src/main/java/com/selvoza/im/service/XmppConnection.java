/*
 * Owns the Smack connection, the login credentials, and the roster and chat manager adapters built
 * on the connection. login connects if needed, authenticates, attaches the roster and subscribes
 * to connection events. From then on, connectionClosed and the reconnection callbacks keep the
 * application's connected flag current and broadcast "TribMConnectionClosed". connectAsync runs
 * login on a new thread through run.
 */
package com.selvoza.im.service;

import android.content.Intent;
import android.os.RemoteException;

import com.selvoza.TribApplication;
import com.selvoza.TribMService;
import com.selvoza.im.service.chat.XmppSessionStub;
import com.selvoza.toolbox.Logger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one XMPP connection of the service. The constructor neither connects nor builds the roster:
 * both happen at login, after TribMService has set the subscription mode.
 */
public class XmppConnection extends XmppSessionStub implements ConnectionListener, Runnable {
	private final XMPPConnection connection;
	private final String login;
	private final String password;
	final TribMService service;
	final RosterAdapter roster = new RosterAdapter();
	final ChatManagerAdapter chatManager;

	public XmppConnection(ConnectionConfiguration config, String login, String password, TribMService service) {
		this.connection = new XMPPConnection(config);
		this.login = login;
		this.password = password;
		this.service = service;
		// listens before login, so the offline messages the server sends at login are kept
		this.chatManager = new ChatManagerAdapter(this);
	}

	/**
	 * Connects and logs in, once: the start request and LoginTask may both ask for it. A failure
	 * carries the server's message.
	 */
	final synchronized void login() throws RemoteException {
		Logger.trace("XmppConnection", "+login " + this.login);
		// Makes repeat calls return at once; because the method is synchronized, a second caller
		// waits and then finds the first login done.
		if (this.connection.isAuthenticated())
			return;
		try {
			if (!this.connection.isConnected())
				this.connection.connect();
			this.connection.login(this.login, this.password);
		} catch (XMPPException e) {
			Logger.error("XmppConnection", "login failed: " + e.getMessage());
			// Dropping the half-open connection means the next login starts with a fresh connect.
			if (this.connection.isConnected())
				this.connection.disconnect();
			throw new RemoteException(e.getMessage());
		}
		// Runs only after a successful login, so a failed attempt sets up neither the roster nor
		// the connection listener.
		this.roster.attach(this.connection.getRoster());
		this.connection.addConnectionListener(this);
		((TribApplication) this.service.getApplication()).setConnected(true);
		Logger.trace("XmppConnection", "-login");
	}

	public void connectAsync() throws RemoteException {
		// Each call starts a new thread. Errors are only logged, so callers see the outcome
		// through the connected flag or getSession.
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			login();
		} catch (RemoteException e) {
			Logger.error("XmppConnection", "async login failed");
		}
	}

	public boolean isConnected() {
		return this.connection.isConnected();
	}

	public void disconnect() {
		Logger.trace("XmppConnection", "disconnect");
		this.connection.disconnect();
	}

	public XMPPConnection getConnection() {
		return this.connection;
	}

	@Override
	public void connectionClosed() {
		Logger.debug("XmppConnection", "connection closed");
		((TribApplication) this.service.getApplication()).setConnected(false);
		// ConnectionClosedReceiver answers this action with its toast.
		this.service.sendBroadcast(new Intent("TribMConnectionClosed"));
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// A close caused by an error is handled exactly like a normal close.
		connectionClosed();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	/**
	 * Sets the connected flag back to true after connectionClosed cleared it.
	 */
	@Override
	public void reconnectionSuccessful() {
		((TribApplication) this.service.getApplication()).setConnected(true);
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
