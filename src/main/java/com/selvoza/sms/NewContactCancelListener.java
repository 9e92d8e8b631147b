/*
 * Cancel button listener that closes the new-contact dialog without saving or checking anything.
 */
package com.selvoza.sms;

import android.view.View;

final class NewContactCancelListener implements View.OnClickListener {

    final NewContactDialog dialog;

    NewContactCancelListener(NewContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
