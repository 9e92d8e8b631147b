/*
 * Dismiss listener of the close-chat dialog. It runs after any close and opens ContactList from
 * the chat, unless the cancel listener has marked the close as a cancel.
 */
package com.selvoza.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class CloseChatDismissListener implements DialogInterface.OnDismissListener {
	
	final CloseChatDialogOpener dialogOpener;

	CloseChatDismissListener(CloseChatDialogOpener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Still false only when the dialog closed without a cancel; then the screen moves to the
		// contact list.
		if (!dialogOpener.chat.dialogCanceled) {
			Intent intent = new Intent(dialogOpener.chat, ContactList.class);
			dialogOpener.chat.startActivity(intent);
		}
	}
}
