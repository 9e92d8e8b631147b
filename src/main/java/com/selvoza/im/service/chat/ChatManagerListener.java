package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener for chat manager events
 */
public interface ChatManagerListener extends IInterface
{
	/**
	 * Fired when a chat is created
	 */
	public void onChatCreated(Chat chat, boolean createdLocally) throws RemoteException;
}
