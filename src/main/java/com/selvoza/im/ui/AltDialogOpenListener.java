package com.selvoza.im.ui;

import android.app.Dialog;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class AltDialogOpenListener implements android.view.View.OnClickListener {
	
	final Chat chat;

	AltDialogOpenListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (3)");
		Dialog dialog = new CloseChatDialog(chat, chat.chatManager, chat.currentChat).create();
		// Cleared before showing the close dialog. Only a cancel sets it back, so dismissal can
		// tell the two apart.
		chat.enabled = false;
		dialog.setOnCancelListener(new AltDialogCancelListener(this));
        dialog.setOnDismissListener(new AltDialogDismissListener(this));
		dialog.show();
	}

}
