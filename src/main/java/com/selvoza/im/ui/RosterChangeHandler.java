/*
 * Listens for roster changes from the service. A presence change whose bare address matches the
 * open contact is posted to chat.handler as a PresenceUpdateTask; other presence changes are
 * ignored.
 */
package com.selvoza.im.ui;

import com.selvoza.im.service.PresenceAdapter;
import com.selvoza.im.service.chat.RosterListener;
import com.selvoza.toolbox.Logger;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

final class RosterChangeHandler extends RosterListener {
	
	final Chat chat;

	RosterChangeHandler(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void presenceChanged(PresenceAdapter presence) {
		Logger.debug("Chat", "onPresenceChanged()");
		String bareAddress = StringUtils.parseBareAddress(presence.getFrom());
		if (chat.contact.getJid().equals(bareAddress)) {				
			chat.handler.post(new PresenceUpdateTask(this, presence));
		}				
	}

	/**
	 * Added, deleted and updated roster entries are only logged; the screen does not change.
	 */
	@Override
	public final void entriesAdded(List entries) {
		Logger.debug("Chat", "onEntriesAdded()");

	}

	@Override
	public final void entriesDeleted(List entries) {
		Logger.debug("Chat", "onEntriesDeleted()");

	}

	@Override
	public final void entriesUpdated(List entries) {
		Logger.debug("Chat", "onEntriesUpdated()");
	}

}
