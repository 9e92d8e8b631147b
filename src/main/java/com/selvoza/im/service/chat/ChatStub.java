/*
 * Service side of a single chat. A subclass implements the Chat methods, and onTransact maps each
 * incoming transaction code to one of them, reading arguments and writing results in the order
 * ChatProxy uses. asInterface gives callers in this process the local object and wraps foreign
 * binders in a ChatProxy, so a Chat obtained from the chat manager works either way.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;
import com.selvoza.im.service.Message;

import java.util.List;

public abstract class ChatStub extends Binder implements Chat
{

	public ChatStub()
	{
		// Registers under the same descriptor that asInterface queries, so a local lookup finds
		// this object.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.selvoza.im.service.aidl.IChat interface,
	 * generating a proxy if needed.
	 */
	public static Chat asInterface(IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof Chat)))
		{
			return ((Chat) iin);
		}
		return new ChatProxy(obj);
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
		case TRANSACTION_sendMessage:
		{
			// Each case checks the token first, so a parcel meant for another interface is
			// rejected before its bytes are read as arguments.
			data.enforceInterface(DESCRIPTOR);
			Message _arg0;
			// The proxy writes 1 before a message and 0 for null, so a 0 here passes null to
			// sendMessage.
			if ((0 != data.readInt()))
			{
				_arg0 = Message.CREATOR.createFromParcel(data);
			}
			else
			{
				_arg0 = null;
			}
			this.sendMessage(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getContact:
		{
			data.enforceInterface(DESCRIPTOR);
			Contact _result = this.getContact();
			reply.writeNoException();
			if ((_result != null))
			{
				reply.writeInt(1);
				// The return-value flag tells the contact it is being written as a result rather
				// than as an argument.
				_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_addListener:
		{
			data.enforceInterface(DESCRIPTOR);
			ChatListener _arg0;
			_arg0 = ChatListenerStub.asInterface(data.readStrongBinder());
			this.addListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeListener:
		{
			data.enforceInterface(DESCRIPTOR);
			ChatListener _arg0;
			_arg0 = ChatListenerStub.asInterface(data.readStrongBinder());
			this.removeListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getSubject:
		{
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getSubject();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_setSubject:
		{
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			this.setSubject(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setMuted:
		{
			data.enforceInterface(DESCRIPTOR);
			boolean _arg0;
			// Any nonzero int means muted; the proxy sends 1 or 0.
			_arg0 = (0 != data.readInt());
			this.setMuted(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isMuted:
		{
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isMuted();
			reply.writeNoException();
			// Writes 1 for true and 0 for false, the form that ChatProxy.isMuted reads with a
			// nonzero test.
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_getMessages:
		{
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getMessages();
			reply.writeNoException();
			// The messages are written in list order so the proxy can rebuild them with
			// Message.CREATOR; a null list reads back as null, not as an empty list.
			reply.writeTypedList(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChat";

	static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_getContact = (IBinder.FIRST_CALL_TRANSACTION + 1);

	static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 2);

	static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 3);

	static final int TRANSACTION_getSubject = (IBinder.FIRST_CALL_TRANSACTION + 4);

	static final int TRANSACTION_setSubject = (IBinder.FIRST_CALL_TRANSACTION + 5);

	static final int TRANSACTION_setMuted = (IBinder.FIRST_CALL_TRANSACTION + 6);

	static final int TRANSACTION_isMuted = (IBinder.FIRST_CALL_TRANSACTION + 7);

	/**
	 * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getMessages is code 9; ChatProxy sends
	 * these same constants, so the two sides agree only while both take them from this class.
	 */
	static final int TRANSACTION_getMessages = (IBinder.FIRST_CALL_TRANSACTION + 8);
}
