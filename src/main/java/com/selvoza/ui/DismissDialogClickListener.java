/*
 * Dismisses the dialog whose button was pressed, whatever the button id.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final Main main;

	 DismissDialogClickListener(final Main owner) {
		this.main = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.dismiss();
	}
}
