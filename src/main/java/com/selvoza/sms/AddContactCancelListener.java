/*
 * Click handler for the add-contact cancel button; it closes the dialog without saving anything.
 */
package com.selvoza.sms;

import android.view.View;

final class AddContactCancelListener implements View.OnClickListener {
	final AddContactDialog dialog;
	
	AddContactCancelListener(AddContactDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
