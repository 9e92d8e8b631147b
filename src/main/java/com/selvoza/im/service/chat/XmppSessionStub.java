/*
 * Service-side binder base of the session. asInterface finds it only within the same process,
 * because queryLocalInterface yields null for a binder from elsewhere, and this method then
 * returns null too.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;

/**
 * Service-side base of the session; asInterface gives the local object.
 */
public abstract class XmppSessionStub extends Binder implements XmppSession
{
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IXmppConnection";

	public XmppSessionStub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	public static XmppSession asInterface(IBinder obj)
	{
		return (obj == null) ? null : (XmppSession) obj.queryLocalInterface(DESCRIPTOR);
	}

	public IBinder asBinder()
	{
		return this;
	}
}
