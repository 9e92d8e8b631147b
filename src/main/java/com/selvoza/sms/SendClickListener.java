/*
 * Logs a click on the view it is attached to and forwards it to SMSChat.sendMessage; it keeps no
 * state beyond the chat.
 */
package com.selvoza.sms;

import android.view.View;

import com.selvoza.toolbox.Logger;

/**
 * Send button click handler for SMSChat activity
 */
final class SendClickListener implements View.OnClickListener {
	final SMSChat chat;
	
	SendClickListener(SMSChat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(View view) {
		Logger.verbose("SMSChat", "onClick()");
		chat.sendMessage();
	}
}
