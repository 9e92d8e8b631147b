/*
 * Click handler for the add-contact text and icon on the contact list. It opens AddContact only
 * when the IM service is bound and reports a session; otherwise it shows a long toast.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;

final class AddContactClickListener implements View.OnClickListener {
	final ContactList contactList;
	AddContactClickListener(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onClick(View v) {
		try {
			// ContactList.onPause sets imService to null, so null here means the screen is not
			// bound. getSession is a remote call, and its RemoteException ends the click with
			// nothing shown.
			if (contactList.imService != null && contactList.imService.getSession() != null) {
				Intent intent = new Intent(contactList, AddContact.class);
				contactList.startActivity(intent);
			} else {
				Toast.makeText(contactList, contactList.getResources().getString(R.string.impossible_notimreg), Toast.LENGTH_LONG ).show();
			}
		} catch (RemoteException e) {
		
		}
	}

}
