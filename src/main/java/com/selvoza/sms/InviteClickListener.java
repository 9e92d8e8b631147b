/*
 * Invites the current chat contact on click, but only when SMSChat.contactNumber is non-empty; any
 * exception from the invite is swallowed.
 */
package com.selvoza.sms;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {

    final SMSChat chat;

    InviteClickListener(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (!SMSChat.contactNumber.equals("")) {
                SMSChat.inviteContact(this.chat);
                return;
            }
        } catch (Exception e) {
        }
    }
}
