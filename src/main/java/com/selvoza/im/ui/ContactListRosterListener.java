/*
 * Roster listener of ContactList that ignores the details of each change. Every callback posts
 * this same Runnable to the list's handler, so the rebuild runs on the handler's thread rather
 * than the caller's.
 */
package com.selvoza.im.ui;

import android.os.RemoteException;

import com.selvoza.im.service.PresenceAdapter;
import com.selvoza.im.service.chat.RosterListener;
import com.selvoza.toolbox.Logger;

import java.util.List;

/**
 * Any roster or presence change refills ContactList's list on its handler.
 */
final class ContactListRosterListener extends RosterListener implements Runnable {
	final ContactList contactList;
	ContactListRosterListener(final ContactList contactList) {
      this.contactList = contactList;
    }

	@Override
	public final void run() {
		try {
			// The roster is cleared when the service disconnects, so runs still queued at that
			// point do nothing.
			if (contactList.roster != null) {
				ImServiceConnection.fillContacts(contactList);
				// Rebuilds for whichever group is selected at the time of the run.
				contactList.buildContactList(contactList.selectedGroup);
			}
		} catch (RemoteException e) {
			Logger.error("ContactList", e.getMessage());
		}
	}

	@Override
	public final void presenceChanged(PresenceAdapter presence) {
		contactList.handler.post(this);
	}

	@Override
	public final void entriesAdded(List entries) {
		contactList.handler.post(this);
	}

	@Override
	public final void entriesDeleted(List entries) {
		contactList.handler.post(this);
	}

	@Override
	public final void entriesUpdated(List entries) {
		contactList.handler.post(this);
	}
}
