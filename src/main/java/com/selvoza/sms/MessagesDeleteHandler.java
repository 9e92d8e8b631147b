/*
 * Finishes a messages delete on the thread whose looper this handler was built on: it closes the
 * progress dialog, then reads serverReachable to decide between a toast and the contact list.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;

final class MessagesDeleteHandler extends Handler {

    final SMSChat chat;

    MessagesDeleteHandler(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // deleteMessagesDialog must already be showing. If it is null, this call throws and
            // nothing else runs.
            this.chat.deleteMessagesDialog.dismiss();
            // With no reachable server, a toast shows and the chat stays open. Otherwise
            // SMSContactList opens and the activities above it are cleared.
            if (!this.chat.serverReachable) {
                Toast.makeText(this.chat,
                        this.chat.getResources().getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this.chat, SMSContactList.class);
                // CLEAR_TOP brings an SMSContactList already in the task to the front and finishes
                // every activity above it, this chat included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.chat.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
