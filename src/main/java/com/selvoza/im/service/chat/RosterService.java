/*
 * Contract of the account roster: it looks up one contact or lists them all, adds a contact with
 * its name and groups, deletes one, and registers or removes RosterListener objects that learn of
 * roster and presence changes.
 */
package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;

import java.util.List;

/**
 * The roster of the IM account.
 */
public interface RosterService extends IInterface
{
	/**
	 * Null when the bare JID is not in the roster.
	 */
	public Contact getContact(String jid) throws RemoteException;

	/**
	 * Elements are Contact objects.
	 */
	public List getContactList() throws RemoteException;

	public Contact addContact(String jid, String name, String[] groups) throws RemoteException;

	public void deleteContact(Contact contact) throws RemoteException;

	public void addListener(RosterListener listener) throws RemoteException;

	public void removeListener(RosterListener listener) throws RemoteException;
}
