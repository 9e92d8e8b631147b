/*
 * Click handler for the edit-contact cancel button; it closes the dialog without saving anything.
 */
package com.selvoza.sms;

import android.view.View;

final class EditContactCancelListener implements View.OnClickListener {
	final EditContactDialog dialog;
	
	EditContactCancelListener(EditContactDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
