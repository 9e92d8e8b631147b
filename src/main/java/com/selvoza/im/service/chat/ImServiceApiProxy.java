/*
 * Every method follows one pattern: take two pooled parcels, write the token and arguments,
 * transact synchronously, rethrow any remote exception, read any result, then recycle both
 * parcels. Binder results are turned back into interfaces by the matching stub's asInterface.
 */
package com.selvoza.im.service.chat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.PresenceAdapter;

/**
 * Client-side proxy that writes each call into a Parcel and sends it to the remote binder under
 * fixed codes 1 to 10. The receiving side must dispatch on the same numbers and read arguments in
 * the same order.
 */
final class ImServiceApiProxy implements ImServiceApi
{
	/**
	 * Written as the interface token of every call, so the remote enforceInterface check accepts
	 * only this exact string.
	 */
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IXmppFacade";

	/**
	 * The binder every call goes through; asBinder returns it unchanged.
	 */
	private IBinder remote;

	ImServiceApiProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	/**
	 * Returns the avatar data for the given JID
	 */
    public byte[] getAvatar(String jid) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte []_result = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null jid is written as a null string and reaches the remote side as null.
            data.writeString(jid);
            // Code 10 selects the avatar call. Flags 0 makes this a synchronous call that blocks
            // until the reply is filled.
            remote.transact(10, data, _reply, 0);
            // Rethrows any exception the remote wrote. It must run before reading the result,
            // because the reply starts with that exception header.
            _reply.readException();
	        // Returns null when the remote wrote a null array.
	        _result = _reply.createByteArray();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws, so
            // neither may be touched afterwards.
            _reply.recycle();
            data.recycle();
        }
        return _result;
    }

	/**
	 * Return the roster for the XMPP connection
	 */
	public RosterService getRoster() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		RosterService _result = null;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Code 1 is getRoster, the first method of ImServiceApi.
			remote.transact(1, data, _reply, 0);
			_reply.readException();
			// A null binder gives null. A binder from this process gives the local object, and any
			// other gives a proxy.
			_result = RosterServiceStub.asInterface(_reply.readStrongBinder());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Get the current session
	 */
	public XmppSession getSession() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		XmppSession _result = null;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(2, data, _reply, 0);
			_reply.readException();
			// Null when the remote side returned no session, which ConnectionBinder does until the
			// account is logged in.
			_result = XmppSessionStub.asInterface(_reply.readStrongBinder());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Connect to the XMPP server
	 */
	public void connect() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// The remote login runs inside this synchronous transact, so a login failure reaches
			// the caller as the RemoteException read next.
			remote.transact(3, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Disconnect from the XMPP server
	 */
	public void disconnect() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Code 4; apart from a possible exception, nothing is read back.
			remote.transact(4, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Reconnect to the XMPP server
	 */
	public void reconnect() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Code 5; one transact covers both the disconnect and the login that follows on the
			// remote side.
			remote.transact(5, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Get the chat manager
	 */
	public ChatManager getChatManager() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		ChatManager _result = null;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(6, data, _reply, 0);
			_reply.readException();
			// ChatManagerStub turns the binder into a ChatManager, as getRoster does with
			// RosterServiceStub.
			_result = ChatManagerStub.asInterface(_reply.readStrongBinder());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Sends a command code with its argument string
	 */
	public void sendCommand(int command, String args) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// The int is written before the string, and the remote must read them in that order.
			data.writeInt(command);
			// A null args string is sent as null.
			data.writeString(args);
			remote.transact(7, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Change the presence status of the XMPP account
	 */
	public void setPresence(PresenceAdapter presence) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Null-flag protocol: 1 followed by the parcel, or 0 alone for null. The receiver
			// reads the int first.
			if (presence != null)
			{
				data.writeInt(1);
				// writeToParcel appends the status, the text and the sender after the 1, in the
				// order PresenceAdapter's CREATOR reads them.
				presence.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			// Code 8. On the service side, ConnectionBinder sends the presence only when the
			// session is authenticated, and otherwise drops it without an error.
			remote.transact(8, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Sets the nickname associated with the XMPP connection
	 */
	public void setNickname(String nickname) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(nickname);
			// Code 9, the one before getAvatar's 10; the nickname is the only argument.
			remote.transact(9, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

}
