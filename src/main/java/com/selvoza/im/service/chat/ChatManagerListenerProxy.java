/*
 * Sends onChatCreated across a binder as a parcel with the interface token, the chat's binder and
 * the flag as 1 or 0, under the code ChatManagerListenerStub declares. The receiving side must
 * read them in that order.
 */
package com.selvoza.im.service.chat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy of a chat manager listener living in another process.
 */
final class ChatManagerListenerProxy implements ChatManagerListener
{
	private IBinder remote;

	ChatManagerListenerProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	public void onChatCreated(Chat chat, boolean createdLocally) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.selvoza.im.service.aidl.IChatManagerListener");
			// A null chat is sent as a null binder.
			data.writeStrongBinder(((chat != null)) ? (chat.asBinder()) : (null));
			data.writeInt(((createdLocally) ? (1) : (0)));
			remote.transact(ChatManagerListenerStub.TRANSACTION_onChatCreated, data, _reply, 0);
			// Rethrows any exception the remote side wrote into the reply.
			_reply.readException();
		}
		finally
		{
			// The parcels go back to the pool whether or not transact throws.
			_reply.recycle();
			data.recycle();
		}
	}
}
