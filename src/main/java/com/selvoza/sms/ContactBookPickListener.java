/*
 * Click listener that opens the system contacts picker on behalf of SMSContactList; the chosen
 * contact returns to that activity's onActivityResult, not here.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class ContactBookPickListener implements View.OnClickListener {

    final SMSContactList list;

    ContactBookPickListener(SMSContactList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // SMSContactList must match request code 199 when the result comes back.
        list.startActivityForResult(intent, 199);
    }

}
