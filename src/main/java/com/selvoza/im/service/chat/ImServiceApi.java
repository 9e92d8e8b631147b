/*
 * Lists what a client can do with the IM service: reach the roster, session and chat manager,
 * connect or disconnect, set presence and nickname, send a command and fetch an avatar.
 * ConnectionBinder implements it inside the service.
 */
package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvoza.im.service.PresenceAdapter;

/**
 * Facade of the IM service. ImServiceApiProxy and ImServiceApiStub carry its calls under the codes
 * 1 to 10, in the order declared here.
 */
public interface ImServiceApi extends IInterface
{
	public RosterService getRoster() throws RemoteException;

	/**
	 * Null while the account is not logged in.
	 */
	public XmppSession getSession() throws RemoteException;

	/**
	 * Connects and logs in; blocks, so it runs off the UI thread.
	 */
	public void connect() throws RemoteException;

	public void disconnect() throws RemoteException;

	public void reconnect() throws RemoteException;

	public ChatManager getChatManager() throws RemoteException;

	public void sendCommand(int command, String args) throws RemoteException;

	public void setPresence(PresenceAdapter presence) throws RemoteException;

	public void setNickname(String nickname) throws RemoteException;

	public byte[] getAvatar(String jid) throws RemoteException;
}
