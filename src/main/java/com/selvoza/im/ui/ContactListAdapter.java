/*
 * Feeds ContactList's list view from its contacts list. It reuses recycled row views and fills
 * each one with the contact's shortened name, status icon level and status message. The position
 * also serves as the item id.
 */
package com.selvoza.im.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.im.service.Contact;

/**
 * One row per contact of ContactList.contacts: name without the "990" prefix, status icon and
 * status message.
 */
final class ContactListAdapter extends BaseAdapter {
	final ContactList contactList;
	ContactListAdapter(final ContactList contactList) {
      this.contactList = contactList;
    }

	@Override
	public final int getCount() {
		return contactList.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return contactList.contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to pass in.
		if (convertView == null)
			convertView = contactList.layoutInflater.inflate(R.layout.contactlist_row, null);
		Contact contact = (Contact) contactList.contacts.get(position);
		String name = contact.getName();
		// For example, "990123" shows as "123" and "990" as an empty name; a null name is shown
		// unchanged.
		if (name != null && name.startsWith("990"))
			name = name.substring(3);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(name);
		((ImageView) convertView.findViewById(R.id.contact_status_icon)).setImageLevel(contact.getStatus());
		((TextView) convertView.findViewById(R.id.contact_status_msg)).setText(contact.getStatusMessage());
		return convertView;
	}
}
