/*
 * Client side of a single chat. Each method writes the IChat token and its arguments into a pooled
 * Parcel, calls the remote binder with a ChatStub transaction code and reads the reply in the
 * order ChatStub writes it. ChatStub.asInterface creates these when a chat binder belongs to
 * another process. Parcels are recycled in finally blocks, so a failed call still returns them to
 * the pool.
 */
package com.selvoza.im.service.chat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;
import com.selvoza.im.service.Message;

import java.util.List;

final class ChatProxy implements Chat
{
	/**
	 * Must equal ChatStub's descriptor, since the stub rejects any other token.
	 */
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChat";

	private IBinder remote;

	ChatProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	/**
	 * Returns the list of messages for the chat
	 */
	public List getMessages() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		List _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_getMessages, data, _reply, 0);
			_reply.readException();
			// Messages are rebuilt one by one with Message.CREATOR, in the order the stub wrote
			// them.
			_result = _reply.createTypedArrayList(Message.CREATOR);
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Send the message for the specified chat
	 */
	public void sendMessage(Message msg) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Writes a 1 flag followed by the message, or a lone 0 for null, which ChatStub turns
			// back into a null argument.
			if (msg != null)
			{
				data.writeInt(1);
				msg.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			remote.transact(ChatStub.TRANSACTION_sendMessage, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Returns true when the chat is muted
	 */
	public boolean isMuted() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_isMuted, data, _reply, 0);
			_reply.readException();
			// Booleans cross as ints: the stub writes 1 for true, and any nonzero value reads as
			// true here.
			_result = (0 != _reply.readInt());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Set whether or not the chat is muted
	 */
	public void setMuted(boolean muted) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Encodes the flag as 1 or 0, which the stub decodes with a nonzero test.
			data.writeInt(((muted) ? (1) : (0)));
			remote.transact(ChatStub.TRANSACTION_setMuted, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Add a listener for the chat
	 */
	public void addListener(ChatListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Passes the listener's binder rather than a copy, so calls made on it by the service
			// reach this process.
			data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			remote.transact(ChatStub.TRANSACTION_addListener, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Remove a listener for the chat
	 */
	public void removeListener(ChatListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			remote.transact(ChatStub.TRANSACTION_removeListener, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Returns the subject of the chat
	 */
	public String getSubject() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_getSubject, data, _reply, 0);
			_reply.readException();
			// A null subject written by the stub comes back as null.
			_result = _reply.readString();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Set the subject of the chat
	 */
	public void setSubject(String subject) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// A null subject is allowed; it is written as a null string and read back as null by
			// the stub.
			data.writeString(subject);
			remote.transact(ChatStub.TRANSACTION_setSubject, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Returns the contact the chat is with
	 */
	public Contact getContact() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Contact _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_getContact, data, _reply, 0);
			_reply.readException();
			// The stub writes 1 before a contact, or only 0 when there is none, which becomes null
			// here.
			if ((0 != _reply.readInt()))
			{
				_result = Contact.CREATOR.createFromParcel(_reply);
			}
			else
			{
				_result = null;
			}
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

}
