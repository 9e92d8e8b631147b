/*
 * Base for listener objects. The constructor registers the object under its descriptor and
 * asBinder returns the object itself, so asInterface on the same binder yields the object without
 * a proxy.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of the chat listeners. Listeners live in the service's process, so asInterface gives the
 * local object.
 */
public abstract class ChatListenerStub extends Binder implements ChatListener
{
	private static final String DESCRIPTOR = "com.selvoza.im.service.aidl.IChatListener";

	public ChatListenerStub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	public static ChatListener asInterface(IBinder obj)
	{
		// A null binder gives null; otherwise the local interface is cast directly.
		return (obj == null) ? null : (ChatListener) obj.queryLocalInterface(DESCRIPTOR);
	}

	public IBinder asBinder()
	{
		return this;
	}
}
