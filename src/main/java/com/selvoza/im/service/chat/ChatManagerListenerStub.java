/*
 * Receives chat-manager events over Binder. The service side sends one transaction, onChatCreated,
 * and onTransact reads the chat binder and then an int flag before calling the subclass's
 * onChatCreated. The constructor registers this object under the descriptor so that asInterface
 * can return it directly to callers in the same process.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ChatManagerListenerStub extends Binder implements ChatManagerListener
{
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChatManagerListener";

	public ChatManagerListenerStub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.selvoza.im.service.aidl.IChatManagerListener interface,
	 * generating a proxy if needed.
	 */
	public static ChatManagerListener asInterface(IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		// A binder from this process answers with the registered local object, so calls skip
		// parceling; any other binder is wrapped in a proxy.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ChatManagerListener)))
		{
			return ((ChatManagerListener) iin);
		}
		return new ChatManagerListenerProxy(obj);
	}

	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code)
		{
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onChatCreated:
		{
			data.enforceInterface(DESCRIPTOR);
			Chat _arg0;
			_arg0 = ChatStub.asInterface(data.readStrongBinder());
			boolean _arg1;
			// Booleans cross as ints, so any nonzero value, such as 1, means the chat was created
			// locally.
			_arg1 = (0 != data.readInt());
			this.onChatCreated(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_onChatCreated = (IBinder.FIRST_CALL_TRANSACTION + 0);

}
