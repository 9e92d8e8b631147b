/*
 * Dialog button listener that confirms deleting a contact's messages: it shows a progress dialog
 * titled with the text given at construction, then starts the deletion.
 */
package com.selvoza.sms;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selvoza.R;

final class DeleteMessagesClickListener implements DialogInterface.OnClickListener {

    final SMSChat chat;
    private final String title;

    DeleteMessagesClickListener(SMSChat chat, String msg) {
        this.chat = chat;
        this.title = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Shows an indeterminate, non-cancelable progress dialog and keeps it in
            // deleteMessagesDialog, which MessagesDeleteHandler dismisses. Then it starts
            // DeleteMessagesThread.
            this.chat.deleteMessagesDialog = ProgressDialog.show(this.chat,
                    this.title,
                    this.chat.getResources().getString(R.string.please_wait),
                    true,
                    false);
            // The progress dialog is stored before the worker starts, so MessagesDeleteHandler
            // already finds it when the thread signals.
            SMSChat.deleteContactMessages(this.chat);
        } catch (Exception e) {
        }
    }
}
