/*
 * Presents the Smack roster as Contact objects and relays Smack roster events to the app's
 * RosterListeners. XmppConnection calls attach after login; before that, reads give null or an
 * empty list. Each Contact is built fresh from the entry and its current presence, so callers hold
 * a snapshot that later events do not update.
 */
package com.selvoza.im.service;

import android.os.RemoteException;

import com.selvoza.im.service.chat.RosterListener;
import com.selvoza.im.service.chat.RosterServiceStub;
import com.selvoza.toolbox.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * The service's roster over Smack's; empty until the first login attaches Smack's roster.
 */
final class RosterAdapter extends RosterServiceStub implements org.jivesoftware.smack.RosterListener {
	private Roster roster;
	private final List<RosterListener> listeners = new CopyOnWriteArrayList<RosterListener>();

	/**
	 * Listening starts here, so roster events from before login never reach the listeners.
	 */
	void attach(Roster roster) {
		this.roster = roster;
		roster.addRosterListener(this);
	}

	private Contact toContact(RosterEntry entry) {
		Contact contact = new Contact(entry.getUser());
		// An entry without a name keeps the JID as the name.
		if (entry.getName() != null)
			contact.name = entry.getName();
		for (RosterGroup group : entry.getGroups())
			contact.groups.add(group.getName());
		// Status and message come from Smack's presence for the user as mapped by PresenceAdapter;
		// an unavailable presence, for example, gives status 100.
		PresenceAdapter presence = new PresenceAdapter(this.roster.getPresence(entry.getUser()));
		contact.status = presence.getStatus();
		contact.statusMessage = presence.getStatusText();
		return contact;
	}

	public Contact getContact(String jid) {
		// Null before attach, and null for a JID not in the roster.
		RosterEntry entry = (this.roster == null) ? null : this.roster.getEntry(jid);
		return (entry == null) ? null : toContact(entry);
	}

	public List getContactList() {
		List<Contact> contacts = new ArrayList<Contact>();
		if (this.roster != null)
			for (RosterEntry entry : this.roster.getEntries())
				contacts.add(toContact(entry));
		return contacts;
	}

	public Contact addContact(String jid, String name, String[] groups) throws RemoteException {
		Logger.debug("Roster", "addContact " + jid);
		try {
			// A Smack failure reaches the caller as a RemoteException with the same message.
			this.roster.createEntry(jid, name, groups);
		} catch (XMPPException e) {
			throw new RemoteException(e.getMessage());
		}
		return getContact(jid);
	}

	public void deleteContact(Contact contact) throws RemoteException {
		Logger.debug("Roster", "deleteContact " + contact.getJid());
		try {
			RosterEntry entry = this.roster.getEntry(contact.getJid());
			// A contact not in the roster is ignored without an error.
			if (entry != null)
				this.roster.removeEntry(entry);
		} catch (XMPPException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public void addListener(RosterListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(RosterListener listener) {
		this.listeners.remove(listener);
	}

	public void entriesAdded(Collection<String> addresses) {
		// Each listener gets its own copy of the addresses.
		for (RosterListener listener : this.listeners)
			listener.entriesAdded(new ArrayList<String>(addresses));
	}

	public void entriesUpdated(Collection<String> addresses) {
		for (RosterListener listener : this.listeners)
			listener.entriesUpdated(new ArrayList<String>(addresses));
	}

	public void entriesDeleted(Collection<String> addresses) {
		for (RosterListener listener : this.listeners)
			listener.entriesDeleted(new ArrayList<String>(addresses));
	}

	public void presenceChanged(Presence presence) {
		for (RosterListener listener : this.listeners)
			listener.presenceChanged(new PresenceAdapter(presence));
	}
}
