/*
 * Click handler of the contact list. It takes the contact at the tapped position from
 * ContactList's contacts and starts the Chat screen with that contact's URI as the intent data.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvoza.im.service.Contact;

/**
 * Opens the chat with the tapped contact.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContactList contactList;
	ItemClickListener(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Contact contact = (Contact) contactList.contacts.get(position);
		contactList.startActivity(new Intent(contactList, Chat.class).setData(contact.toUri()));
	}

}
