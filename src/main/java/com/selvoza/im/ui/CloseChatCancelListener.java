/*
 * Cancel listener of the close-chat dialog. It marks the chat's dialog as canceled, so the dismiss
 * that follows leaves the screen where it is.
 */
package com.selvoza.im.ui;

import android.content.DialogInterface;

final class CloseChatCancelListener implements DialogInterface.OnCancelListener {
	
	final CloseChatDialogOpener dialogOpener;

	CloseChatCancelListener(CloseChatDialogOpener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A cancel is reported before its dismiss, so this stops the dismiss listener from opening
		// the contact list.
		dialogOpener.chat.dialogCanceled = true;
	}

}
