/*
 * Call button of the chat screen. It prepares the call, then dials the contact's name joined to
 * the device id. Any exception along the way is only logged, so the chat stays open.
 */
package com.selvoza.im.ui;

import android.view.View;

import com.selvoza.toolbox.Logger;

final class CallClickListener implements View.OnClickListener {
	
	final Chat chat;

	CallClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (7)");
		try {
			Chat.prepareCall(chat);
			// The call target is the contact name, a hyphen and the device id, e.g. name "x" and
			// id "7" give "x-7".
			String sip = chat.contact.getName()+ "-" + chat.deviceId;
			Chat.placeCall(chat, sip);
		} catch (Exception e) {
			Logger.error("Chat", "unable to call");
		}
	}

}
