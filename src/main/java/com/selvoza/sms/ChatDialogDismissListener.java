/*
 * Closes the dialog whichever button is pressed; the stored chat reference is not touched.
 */
package com.selvoza.sms;

import android.content.DialogInterface;

final class ChatDialogDismissListener implements DialogInterface.OnClickListener {

    final SMSChat chat;

    ChatDialogDismissListener(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
