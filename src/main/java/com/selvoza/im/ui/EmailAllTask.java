/*
 * Gathers the e-mail addresses of device contacts that have both a phone number and an e-mail, up
 * to 200 of them. It then opens a chooser for a send intent with those addresses in BCC and the
 * invite subject and text. It runs on the thread started by ContactList.emailAll and advances that
 * activity's progress bar once per contact. Any exception ends the run with a log line and no
 * chooser.
 */
package com.selvoza.im.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class EmailAllTask implements Runnable {
	final ContactList contactList;
	EmailAllTask(final ContactList contactList) {
      this.contactList = contactList;
    }
	@Override
	public final void run() {
        Cursor cursor = null;
        // Once 200 addresses are collected, later qualifying contacts are skipped, but the scan
        // still runs to the end for the progress bar.
        final int MAX_CONTACTS=200;
        int emailCount=0, contactCount=0;
        try {
        String[] emailAdress = new String[MAX_CONTACTS];
        ContentResolver cr = contactList.getContentResolver();
        cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            contactList.progressBar.setMax(cursor.getCount());
        	
            while (cursor.moveToNext()) {
            	// Progress is set before the count increments: with 3 contacts the bar shows 0, 1
            	// and 2 against a maximum of 3.
            	contactList.progressBar.setProgress(contactCount++);
                String contactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // get Phones
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);
                Boolean hasPhone = false;
                if (phones.moveToNext()) {
                	hasPhone = true;
                }
                phones.close();

                // get first email
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "  + contactId, null, null);
                // Only the first e-mail row is read. "none" can never be added, because hasMail
                // stays false when there is no row.
                String email = "none";
                Boolean hasMail = false;
                if (emails.moveToNext()) {
                	hasMail = true;
                	email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }

                emails.close();
                if (hasMail && hasPhone && emailCount < MAX_CONTACTS) {
                	emailAdress[emailCount++]=email;
                	Logger.debug("ContactList", "adding: "+email);
                }
            }
            cursor.close();
        }
        else {
            Logger.debug("ContactList", "cursor was null");
        }
        
        String[] BCC= {""};
        
        // Copies into an array of exactly the found size: with 5 matches BCC has 5 entries. With
        // none, BCC is a single-element array.
        if (emailCount>0){
        	BCC = new String[emailCount];
        	for (int j=0;j<emailCount;j++)
        		BCC[j]=emailAdress[j];
        }
        else {
        	BCC = new String[1];
        	BCC[0]="";
        }
        
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        String[] TO = {""};
        i.putExtra(Intent.EXTRA_EMAIL, TO);
        i.putExtra(Intent.EXTRA_BCC, BCC);
        i.putExtra(Intent.EXTRA_SUBJECT, contactList.getResources().getString(AppConfig.inviteSubjectRes));
	    // The invite text resource is formatted with the activity's username as its argument.
	    i.putExtra(Intent.EXTRA_TEXT, contactList.getResources().getString(AppConfig.inviteTextRes, contactList.username));

        contactList.startActivity(Intent.createChooser(i, contactList.getResources().getString(R.string.email_send)));

        } catch (Exception e) {
        	Logger.error("ContactList", "invite mail failed: " + e);
        } //end try/catch
    }
}
