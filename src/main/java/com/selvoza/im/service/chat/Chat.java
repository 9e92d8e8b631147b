package com.selvoza.im.service.chat;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvoza.im.service.Contact;
import com.selvoza.im.service.Message;

import java.util.List;

/**
 * Chat is a 1:1 chat session
 */
public interface Chat extends IInterface {
	/**
	 * Add a listener for the chat
	 */
	public void addListener(ChatListener listener) throws RemoteException;

	/**
	 * Returns the subject of the chat
	 */
	public String getSubject() throws RemoteException;

	/**
	 * Sent across the binder as an int: 1 for true, 0 for false.
	 */
	public void setMuted(boolean muted) throws RemoteException;

	/**
	 * Elements must be Message objects, because the proxy rebuilds the list with Message.CREATOR.
	 */
	public List getMessages() throws RemoteException;

	public Contact getContact() throws RemoteException;


	/**
	 * A null message is sent as a 0 flag and reaches the implementation as null.
	 */
	public void sendMessage(Message msg) throws RemoteException;

	public void setSubject(String subject) throws RemoteException;

	/**
	 * Remove a listener for the chat
	 */
	public void removeListener(ChatListener listener) throws RemoteException;


	public boolean isMuted() throws RemoteException;
}
