/*
 * Every broadcast starts a new ChatRefreshThread, so the sync runs off the thread that delivers
 * onReceive, and broadcasts arriving close together can run syncs at the same time.
 */
package com.selvoza.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Triggers a refresh of the chat thread whenever a broadcast is received.
 * The refresh runs on a separate thread.
 */
final class SmsReceiver extends BroadcastReceiver {
	final SMSChat chat;
	
	SmsReceiver(SMSChat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		new ChatRefreshThread(this).start();
	}
}
