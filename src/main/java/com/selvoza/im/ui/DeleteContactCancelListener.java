/*
 * Cancel listener of the delete-contact dialog. It sets the chat's dialogCanceled flag, which
 * makes the dismiss listener leave the chat open.
 */
package com.selvoza.im.ui;

import android.content.DialogInterface;

final class DeleteContactCancelListener implements DialogInterface.OnCancelListener {
	
	final DeleteContactDialogOpener dialogOpener;

	DeleteContactCancelListener(DeleteContactDialogOpener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A cancel is reported before the dismiss that follows it, so this keeps the dismiss
		// listener from leaving the chat.
		dialogOpener.chat.dialogCanceled = true;
	}

}
