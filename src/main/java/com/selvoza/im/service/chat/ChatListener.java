/*
 * Callbacks a chat gives its listeners: processMessage for each stored message with a body, and
 * stateChanged for a chat state notice.
 */
package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvoza.im.service.Message;

/**
 * Listener of one chat: its messages and its chat state changes.
 */
public interface ChatListener extends IInterface
{
	public void processMessage(Chat chat, Message msg) throws RemoteException;

	public void stateChanged(Chat chat) throws RemoteException;
}
