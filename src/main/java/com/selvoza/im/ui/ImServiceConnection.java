/*
 * Binding callback of ContactList. Once the IM service arrives, it fetches the roster, registers
 * ContactList's roster listener, groups all contacts and builds the list. On disconnect it drops
 * both references. The roster listener also calls fillContacts for each refresh.
 */
package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;
import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.toolbox.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps ContactList's IM service and roster in step with the IM binding and fills its list.
 */
final class ImServiceConnection implements ServiceConnection {
	final ContactList contactList;
	ImServiceConnection(final ContactList contactList) {
      this.contactList = contactList;
    }

	/**
	 * Puts every contact under the null group (all contacts) and under each of its groups.
	 */
	static void fillContacts(ContactList contactList) throws RemoteException {
		List all = new ArrayList();
		// Cleared first, so a group that no longer has any contact disappears on a refresh.
		contactList.contactsByGroup.clear();
		contactList.contactsByGroup.put(null, all);
		for (Object item : contactList.roster.getContactList()) {
			Contact contact = (Contact) item;
			all.add(contact);
			// A contact in "work" and "home" lands in the null, "work" and "home" lists, while one
			// without groups lands only in the null list. A group listed twice adds the contact
			// twice.
			for (String group : contact.getGroups()) {
				if (!contactList.contactsByGroup.containsKey(group))
					contactList.contactsByGroup.put(group, new ArrayList());
				((List) contactList.contactsByGroup.get(group)).add(contact);
			}
		}
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		Logger.debug("ContactList", "onServiceConnected()");
		contactList.imService = ImServiceApiStub.asInterface(service);
		if (contactList.imService == null)
			return;
		try {
			contactList.roster = contactList.imService.getRoster();
			// Registered before the first fill, so a change that happens during the fill posts a
			// later refill.
			contactList.roster.addListener(contactList.rosterListener);
			fillContacts(contactList);
			contactList.buildContactList(contactList.selectedGroup);
		} catch (RemoteException e) {
			Logger.error("ContactList", e.getMessage());
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		Logger.debug("ContactList", "onServiceDisconnected()");
		contactList.imService = null;
		contactList.roster = null;
	}
}
