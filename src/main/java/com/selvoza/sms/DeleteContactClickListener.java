package com.selvoza.sms;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

/**
 * Marks the contact deleted by setting isDel to "1" instead of removing the row.
 * NewContactSaveListener then refuses to save that number again.
 */
final class DeleteContactClickListener implements DialogInterface.OnClickListener {

    final SMSChat chat;
    private final String title;

    DeleteContactClickListener(SMSChat chat, String msg) {
        this.chat = chat;
        this.title = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.chat.dbHelper = new DatabaseHelper(this.chat);

            Uri contactsUri = Uri.parse(SMSChat.contactsUri);
            ContentValues values = DatabaseHelper.toContentValues(
                    new String[]{"isDel"}, new String[]{"1"});

            this.chat.getContentResolver().update(contactsUri, values, "ctcNo =?",
                    new String[]{SMSChat.contactNumber});
            // With a did, this shows a progress dialog kept in deleteContactDialog, which
            // ContactDeleteHandler dismisses, and starts DeleteContactThread. Without one, it goes
            // straight back to the contact list.
            if (!SMSChat.contactDid.equals("")) {
                this.chat.deleteContactDialog = ProgressDialog.show(this.chat,
                        this.title,
                        this.chat.getResources().getString(R.string.please_wait),
                        true,
                        false);

                SMSChat.deleteContact(this.chat);
            } else {
                Intent smsContacts = new Intent(this.chat, SMSContactList.class);
                smsContacts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.chat.startActivity(smsContacts);
            }
        } catch (Exception e) {
        }
    }
}
