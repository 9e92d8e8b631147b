/*
 * Dismiss listener of the delete-contact dialog. After a confirmed deletion, or any other close
 * that was not a cancel, it opens ContactList from the chat.
 */
package com.selvoza.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteContactDismissListener implements DialogInterface.OnDismissListener {
	
	final DeleteContactDialogOpener dialogOpener;

	DeleteContactDismissListener(DeleteContactDialogOpener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Still false only if the dialog closed without a cancel; in that case return to the
		// contact list.
		if (!dialogOpener.chat.dialogCanceled) {
			Intent intent = new Intent(dialogOpener.chat, ContactList.class);
			dialogOpener.chat.startActivity(intent);
		}
	}
}
