/*
 * Delete button of the chat. It builds the confirmation for the chat's contact and roster, resets
 * the shared dialogCanceled flag, attaches the listeners that read it, then shows the dialog.
 */
package com.selvoza.im.ui;

import android.app.Dialog;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class DeleteContactDialogOpener implements android.view.View.OnClickListener {
	
	final Chat chat;

	DeleteContactDialogOpener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (2)");
		Dialog dialog = new DeleteContactDialog(chat, chat.roster, chat.contact).create();
		// Cleared before showing. Only a cancel sets it back, so the dismiss listener can tell a
		// cancel from any other close.
		chat.dialogCanceled = false;
		dialog.setOnCancelListener(new DeleteContactCancelListener(this));
        dialog.setOnDismissListener(new DeleteContactDismissListener(this));
		dialog.show();
	}

}
