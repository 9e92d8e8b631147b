package com.selvoza.sms;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final AddContactDialog2 dialog;

    private CancelClickListener(AddContactDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    CancelClickListener(AddContactDialog2 dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
