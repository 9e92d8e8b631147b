/*
 * Builder of the delete confirmation. Yes removes the given contact through the roster service,
 * and any other button cancels the dialog. A failed removal is only logged.
 */
package com.selvoza.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.selvoza.R;
import com.selvoza.im.service.Contact;
import com.selvoza.im.service.chat.RosterService;
import com.selvoza.toolbox.Logger;

/**
 * Confirmation dialog for deleting the chat's contact from the roster, twin of CloseChatDialog.
 */
final class DeleteContactDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	final RosterService roster;
	final Contact contact;
	DeleteContactDialog(final Context context, final RosterService roster, final Contact contact) {
		super(context);
		this.roster = roster;
		this.contact = contact;
		setTitle(R.string.delcontact_title);
		setIcon(R.drawable.deluser);
		setMessage(R.string.are_you_sure);
		setPositiveButton(R.string.yes, this);
		setNegativeButton(R.string.cancel, this);
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Yes leaves dialogCanceled false, so after the automatic dismiss the chat moves to the
		// contact list. The cancel below sets the flag, so the chat stays.
		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			try {
				roster.deleteContact(contact);
			} catch (RemoteException e) {
				Logger.error("Chat", "can't delete contact");
			}
		} else {
			dialog.cancel();
		}
	}
}
