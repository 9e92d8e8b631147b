/*
 * Runs SMSChat.syncMessages for the receiver's chat on its own thread, then signals the chat's
 * sync handler with message 0.
 */
package com.selvoza.sms;

/**
 * Thread that updates the chat thread and then notifies the chat's result handler
 */
final class ChatRefreshThread extends Thread {
	final SmsReceiver receiver;
	
	ChatRefreshThread(SmsReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		try {
			SMSChat.syncMessages(receiver.chat);
			receiver.chat.syncResultHandler.sendEmptyMessage(0);
		}	catch (Exception _ex) {
			// A failed sync still sends message 0, so the chat's handler gets exactly one
			// notification per run.
			receiver.chat.syncResultHandler.sendEmptyMessage(0);
		} 
	}
}
