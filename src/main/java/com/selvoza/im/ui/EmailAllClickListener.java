/*
 * Click handler for the invite text and icon; each click calls ContactList.emailAll.
 */
package com.selvoza.im.ui;

import android.view.View;

final class EmailAllClickListener implements View.OnClickListener {
	final ContactList contactList;
	EmailAllClickListener(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onClick(View v) {
		contactList.emailAll();
	}

}
