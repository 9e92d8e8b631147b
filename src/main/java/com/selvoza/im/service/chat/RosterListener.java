/*
 * Callback base for roster and presence changes. It is a Binder whose asBinder returns itself, so
 * an instance can be given to RosterService.addListener and receives the four notifications a
 * subclass implements.
 */
package com.selvoza.im.service.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.selvoza.im.service.PresenceAdapter;

import java.util.List;

/**
 * Roster callbacks. The lists hold the JID strings of the entries concerned.
 */
public abstract class RosterListener extends Binder implements IInterface
{
	public IBinder asBinder()
	{
		return this;
	}

	public abstract void presenceChanged(PresenceAdapter presence);

	public abstract void entriesAdded(List entries);

	public abstract void entriesDeleted(List entries);

	public abstract void entriesUpdated(List entries);
}
