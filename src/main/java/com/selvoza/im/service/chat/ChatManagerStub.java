/*
 * Service side of the chat manager. A subclass implements the ChatManager methods, and onTransact
 * decodes each incoming Parcel by its transaction code, calls the matching method and writes the
 * reply. Replies start with writeNoException and are followed by any result, matching the proxy's
 * readException-then-read order. asInterface chooses between the local object and a new
 * ChatManagerProxy.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;

import java.util.List;

public abstract class ChatManagerStub extends Binder implements ChatManager
{
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChatManager";

	public ChatManagerStub()
	{
		// Registering under the descriptor is what lets queryLocalInterface find this object for
		// callers in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.selvoza.im.service.aidl.IChatManager interface,
	 * generating a proxy if needed.
	 */
	public static ChatManager asInterface(IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ChatManager)))
		{
			return ((ChatManager) iin);
		}
		return new ChatManagerProxy(obj);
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
		// Answers a request for the interface name, which carries no token, so enforceInterface is
		// not called.
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_openChat:
		{
			// Throws if the parcel's token is not this descriptor, so a mismatched caller fails
			// before any argument is read.
			data.enforceInterface(DESCRIPTOR);
			Contact _arg0;
			// Reads the 1/0 flag the proxy wrote before the contact; a 0 gives a null contact, and
			// no contact bytes are read.
			if (0 != data.readInt())
			{
				_arg0 = Contact.CREATOR.createFromParcel(data);
			}
			else
			{
				_arg0 = null;
			}
			ChatListener _arg1;
			_arg1 = ChatListenerStub.asInterface(data.readStrongBinder());
			Chat _result = this.openChat(_arg0, _arg1);
			reply.writeNoException();
			// Sends the chat as a binder so the caller can make further calls on it; a null chat
			// is sent as a null binder.
			reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
			return true;
		}
		// getChat, which has no listener to read.
		case TRANSACTION_getChat:
		{
			data.enforceInterface(DESCRIPTOR);
			Contact _arg0;
			if (0 != data.readInt())
			{
				_arg0 = Contact.CREATOR.createFromParcel(data);
			}
			else
			{
				_arg0 = null;
			}
			Chat _result = this.getChat(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
			return true;
		}
		case TRANSACTION_closeChat:
		{
			data.enforceInterface(DESCRIPTOR);
			Chat _arg0;
			_arg0 = ChatStub.asInterface(data.readStrongBinder());
			this.closeChat(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_deleteChatNotification:
		{
			data.enforceInterface(DESCRIPTOR);
			Chat _arg0;
			_arg0 = ChatStub.asInterface(data.readStrongBinder());
			this.deleteChatNotification(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_addListener:
		{
			data.enforceInterface(DESCRIPTOR);
			ChatManagerListener _arg0;
			_arg0 = ChatManagerListenerStub.asInterface(data.readStrongBinder());
			this.addListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeListener:
		{
			data.enforceInterface(DESCRIPTOR);
			ChatManagerListener _arg0;
			_arg0 = ChatManagerListenerStub.asInterface(data.readStrongBinder());
			this.removeListener(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getChats:
		{
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getChats();
			reply.writeNoException();
			// Writes the contacts in list order so the proxy can rebuild them with
			// Contact.CREATOR.
			reply.writeTypedList(_result);
			return true;
		}
		}
		// Codes not handled here fall through to Binder's own handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Offsets 0 and 1 separate openChat and getChat, which both take a contact.
	 */
	static final int TRANSACTION_openChat = (IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_getChat = (IBinder.FIRST_CALL_TRANSACTION + 1);

	static final int TRANSACTION_closeChat = (IBinder.FIRST_CALL_TRANSACTION + 2);

	static final int TRANSACTION_deleteChatNotification = (IBinder.FIRST_CALL_TRANSACTION + 3);

	static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 4);

	static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 5);

	/**
	 * With FIRST_CALL_TRANSACTION equal to 1, getChats is code 7; the proxy sends these same
	 * constants, so the two sides stay in step only while both take them from this class.
	 */
	static final int TRANSACTION_getChats = (IBinder.FIRST_CALL_TRANSACTION + 6);

}
