/*
 * Logs each click under the chat's tag before passing it to the chat.
 */
package com.selvoza.im.ui;

import android.view.View;

import com.selvoza.toolbox.Logger;

/**
 * Send button handler; every click goes straight to the chat's sendMessage.
 */
final class SendMessageClickListener implements android.view.View.OnClickListener {

	final Chat chat;
	
	SendMessageClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick()");
		chat.sendMessage();
	}

}
