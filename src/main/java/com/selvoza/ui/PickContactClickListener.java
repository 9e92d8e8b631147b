package com.selvoza.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class PickContactClickListener implements View.OnClickListener {

    final Main mainActivity;

    PickContactClickListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.keepServicesRunning();
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // keepServicesRunning runs before the picker opens. Main must match request code 199 when the result
        // comes back.
        mainActivity.startActivityForResult(intent, 199);
    }

}
