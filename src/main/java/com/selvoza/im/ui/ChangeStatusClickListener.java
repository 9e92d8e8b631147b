/*
 * Opens the ChangeStatus screen on each click. Unlike the options-menu entry, it does not first
 * check for a bound IM service or session.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.view.View;

final class ChangeStatusClickListener implements View.OnClickListener {
	final ContactList contactList;
	ChangeStatusClickListener(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onClick(View v) {
		contactList.startActivity(new Intent(contactList, ChangeStatus.class));
		
	}

}
