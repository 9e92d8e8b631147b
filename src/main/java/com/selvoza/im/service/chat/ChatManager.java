package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;

import java.util.List;

/**
 * Manages the chats of the im service
 */
public interface ChatManager extends IInterface
{
	/**
	 * Returns a list of contacts for the available chats
	 */
	public List getChats() throws RemoteException;

	/**
	 * Remove the notification of the specified chat, which is now on screen
	 */
	public void deleteChatNotification(Chat chat) throws RemoteException;

	/**
	 * Remove the specified listener
	 */
	public void removeListener(ChatManagerListener listener) throws RemoteException;

	/**
	 * Add a listener for the chat manager
	 */
	public void addListener(ChatManagerListener listener) throws RemoteException;

	/**
	 * Close the specified chat
	 */
	public void closeChat(Chat chat) throws RemoteException;

	/**
	 * The open chat with the specified contact, or null
	 */
	public Chat getChat(Contact contact) throws RemoteException;

	/**
	 * Open a chat with the specified contact
	 */
	public Chat openChat(Contact contact, ChatListener listener) throws RemoteException;
}
