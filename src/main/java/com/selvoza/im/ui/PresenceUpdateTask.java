/*
 * Applies a presence change to the open contact. It copies the status and status text into
 * chat.contact first, then refreshes the contact details and status icon so they read the new
 * values.
 */
package com.selvoza.im.ui;

import com.selvoza.im.service.PresenceAdapter;

final class PresenceUpdateTask implements Runnable {
	
	final RosterChangeHandler handler;
	private final PresenceAdapter presence;

	PresenceUpdateTask(
			RosterChangeHandler handler,
			PresenceAdapter presence) {
		this.handler = handler;
		this.presence = presence;
	}

	@Override
	public final void run() {
		handler.chat.contact.setStatus(presence.getStatus());
		handler.chat.contact.setStatusMessage(presence.getStatusText());
		handler.chat.updateContactInformations();
		handler.chat.updateContactStatusIcon();
	}

}
