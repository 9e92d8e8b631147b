/*
 * Client side of the chat manager. Each method packs its arguments into a Parcel, sends it to the
 * remote binder under a ChatManagerStub transaction code and reads the result back. The token,
 * code and argument order written here must match what ChatManagerStub.onTransact reads, or the
 * call is rejected or misread. Each call borrows two pooled parcels and recycles them in a finally
 * block, so a failed call still returns them.
 */
package com.selvoza.im.service.chat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;

import java.util.List;

final class ChatManagerProxy implements ChatManager
{
	/**
	 * Binder of the service side; asBinder returns it, so this proxy can itself be passed on as a
	 * binder.
	 */
	private IBinder remote;

	ChatManagerProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	/**
	 * Returns a list of contacts for the available chats
	 */
	public List getChats() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		List _result;
		try
		{
			// The token lets the stub's enforceInterface reject a parcel meant for another
			// interface.
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(ChatManagerStub.TRANSACTION_getChats, data, _reply, 0);
			// Rethrows any exception the service wrote into the reply before the result is read;
			// on success it only skips the no-exception marker.
			_reply.readException();
			// If the stub wrote a null list, this reads it back as null rather than as an empty
			// list.
			_result = _reply.createTypedArrayList(Contact.CREATOR);
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Open a chat with the specified contact
	 */
	public Chat openChat(Contact contact, ChatListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Chat _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// A leading 1 or 0 marks whether a contact follows, so a null contact costs one int
			// and the stub passes null.
			if (contact != null)
			{
				data.writeInt(1);
				contact.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			// The listener travels as a binder reference rather than a copy, so calls made on it
			// by the service reach this process.
			data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			// openChat uses TRANSACTION_openChat, while getChat uses TRANSACTION_getChat.
			remote.transact(ChatManagerStub.TRANSACTION_openChat, data, _reply, 0);
			_reply.readException();
			// The returned chat binder becomes the local Chat in the same process or a ChatProxy
			// otherwise; null stays null.
			_result = ChatStub.asInterface(_reply.readStrongBinder());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * The open chat with the specified contact, or null
	 */
	public Chat getChat(Contact contact) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Chat _result;
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			if (contact != null)
			{
				data.writeInt(1);
				contact.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			remote.transact(ChatManagerStub.TRANSACTION_getChat, data, _reply, 0);
			_reply.readException();
			_result = ChatStub.asInterface(_reply.readStrongBinder());
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * Close the specified chat
	 */
	public void closeChat(Chat chat) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// Sends the chat's binder rather than a copy, so the stub side rebuilds a reference to
			// the same object.
			data.writeStrongBinder((((chat != null)) ? (chat.asBinder()) : (null)));
			remote.transact(ChatManagerStub.TRANSACTION_closeChat, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Remove the notification of the specified chat, which is now on screen
	 */
	public void deleteChatNotification(Chat chat) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder((((chat != null)) ? (chat.asBinder()) : (null)));
			remote.transact(ChatManagerStub.TRANSACTION_deleteChatNotification, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Add a listener for the chat manager
	 */
	public void addListener(ChatManagerListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			remote.transact(ChatManagerStub.TRANSACTION_addListener, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Remove the specified listener
	 */
	public void removeListener(ChatManagerListener listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
			remote.transact(ChatManagerStub.TRANSACTION_removeListener, data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Must equal the descriptor in ChatManagerStub, whose enforceInterface checks it.
	 */
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChatManager";

}
