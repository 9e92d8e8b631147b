/*
 * Click handler for the invite cancel button; it closes the dialog without sending anything.
 */
package com.selvoza.sms;

import android.view.View;

final class InviteContactCancelListener implements View.OnClickListener {
	final InviteContactDialog dialog;
	
	InviteContactCancelListener(InviteContactDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
