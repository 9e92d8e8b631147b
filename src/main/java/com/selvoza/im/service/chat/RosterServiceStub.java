/*
 * Service-side binder base of the roster, registered under its descriptor so that asInterface can
 * find it. A binder from another process has no local interface, so asInterface returns null for
 * it.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;

/**
 * Service-side base of the roster; asInterface gives the local object.
 */
public abstract class RosterServiceStub extends Binder implements RosterService
{
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IRoster";

	public RosterServiceStub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	public static RosterService asInterface(IBinder obj)
	{
		return (obj == null) ? null : (RosterService) obj.queryLocalInterface(DESCRIPTOR);
	}

	public IBinder asBinder()
	{
		return this;
	}
}
