/*
 * Opens the close-chat dialog for the chat's current conversation and attaches the cancel and
 * dismiss listeners. These listeners share the chat's dialogCanceled flag to decide whether the
 * contact list opens afterwards.
 */
package com.selvoza.im.ui;

import android.app.Dialog;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class CloseChatDialogOpener implements android.view.View.OnClickListener {
	
	final Chat chat;

	CloseChatDialogOpener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (3)");
		Dialog dialog = new CloseChatDialog(chat, chat.chatManager, chat.currentChat).create();
		// Cleared before showing the close dialog. Only a cancel sets it back, so dismissal can
		// tell the two apart.
		chat.dialogCanceled = false;
		dialog.setOnCancelListener(new CloseChatCancelListener(this));
        dialog.setOnDismissListener(new CloseChatDismissListener(this));
		dialog.show();
	}

}
