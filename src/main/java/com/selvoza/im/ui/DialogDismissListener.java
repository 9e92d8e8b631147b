package com.selvoza.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	final DialogOpenListener dialogOpener;

	DialogDismissListener(DialogOpenListener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Still false only if the dialog closed without a cancel; in that case return to the
		// contact list.
		if (!dialogOpener.chat.enabled) {
			Intent intent = new Intent(dialogOpener.chat, ContactList.class);
			dialogOpener.chat.startActivity(intent);
		}
	}
}
