package com.selvoza.sms;

import android.view.View;

final class NewContactCancelListener implements View.OnClickListener {

    final NewContactDialog dialog;

    private NewContactCancelListener(NewContactDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    NewContactCancelListener(NewContactDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
