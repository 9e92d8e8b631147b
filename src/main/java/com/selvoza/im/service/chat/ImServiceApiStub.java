/*
 * Receives the IM facade's calls on the service side and turns each transaction code into a call
 * of the abstract ImServiceApi methods that a subclass implements. asInterface gives clients the
 * object itself inside the process and an ImServiceApiProxy otherwise. Both sides must therefore
 * agree on the descriptor and on how each code lays out its arguments and results in the parcels.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvoza.im.service.PresenceAdapter;

/**
 * Service-side base of the facade. onTransact unpacks the calls that ImServiceApiProxy writes under
 * the codes 1 to 10.
 */
public abstract class ImServiceApiStub extends Binder implements ImServiceApi
{
	/**
	 * Interface token; enforceInterface rejects a parcel whose writer used a different one.
	 */
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IXmppFacade";

	public ImServiceApiStub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Within the same process this returns the object itself, else a proxy.
	 */
	public static ImServiceApi asInterface(IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		// A binder from another process has no local interface, so this gives null and the proxy
		// path is taken.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ImServiceApi)))
		{
			return ((ImServiceApi) iin);
		}
		return new ImServiceApiProxy(obj);
	}

	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// The framework's descriptor query is answered before the range check, since its code lies
		// outside 1 to 10.
		if (code == INTERFACE_TRANSACTION)
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		// Codes outside 1 to 10 fall through to Binder's default handling.
		if (code < 1 || code > 10)
		{
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		IInterface _result = null;
		switch (code)
		{
		case 1:
			_result = this.getRoster();
			break;
		case 2:
			_result = this.getSession();
			break;
		case 3:
			this.connect();
			break;
		case 4:
			this.disconnect();
			break;
		case 5:
			this.reconnect();
			break;
		case 6:
			_result = this.getChatManager();
			break;
		case 7:
			// The int comes before the string in the parcel, so it must be read first.
			int _arg0 = data.readInt();
			this.sendCommand(_arg0, data.readString());
			break;
		case 8:
			// A leading int of 0 stands for a null presence; any other value means a
			// PresenceAdapter follows.
			this.setPresence((0 != data.readInt()) ? PresenceAdapter.CREATOR.createFromParcel(data) : null);
			break;
		case 9:
			this.setNickname(data.readString());
			break;
		case 10:
			byte[] _avatar = this.getAvatar(data.readString());
			reply.writeNoException();
			reply.writeByteArray(_avatar);
			// Returns early so the binder block below, which is for codes 1, 2 and 6 only, is
			// skipped.
			return true;
		}
		reply.writeNoException();
		// codes 1, 2 and 6 answer a binder, null when there is none
		if (code == 1 || code == 2 || code == 6)
		{
			reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
		}
		return true;
	}
}
