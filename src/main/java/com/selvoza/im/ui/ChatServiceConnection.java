/*
 * Binds the chat screen to the messaging service. On connect it stores the service interface,
 * registers the screen's listeners with the roster and chat manager the service returns, then
 * selects the chat for the current contact. On disconnect it drops the service and unregisters
 * those listeners.
 */
package com.selvoza.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.toolbox.Logger;

final class ChatServiceConnection implements ServiceConnection {
	
	final Chat chat;

	ChatServiceConnection(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onServiceConnected(
			ComponentName className,
			IBinder service) {
		Logger.debug("Chat", "onServiceConnected()");

		chat.imService = ImServiceApiStub.asInterface(service);					
		try {
			chat.roster = chat.imService.getRoster();
			if (chat.roster != null)
				chat.roster.addListener(chat.rosterListener);
			chat.chatManager = chat.imService.getChatManager();
			if (chat.chatManager != null) {
				chat.chatManager.addListener(chat.chatManagerListener);
				// Runs only when a chat manager exists, so the current chat is never chosen
				// without one; a RemoteException earlier in the block skips it.
				Chat.changeCurrentChat(chat, chat.contact);
			}
		} catch (RemoteException e) {
			Logger.error("Chat", e.getMessage());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		Logger.debug("Chat", "onServiceDisconnected()");
		chat.imService = null;
		try {
			// either may be null, as on connect
			if (chat.roster != null)
				chat.roster.removeListener(chat.rosterListener);
			if (chat.chatManager != null)
				chat.chatManager.removeListener(chat.chatManagerListener);
		} catch (RemoteException e) {
			Logger.error("Chat", e.getMessage());
		}
	}

}
