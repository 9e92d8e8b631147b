package com.selvoza.sms;

import android.os.Handler;
import android.os.Message;

import com.selvoza.toolbox.DatabaseHelper;

final class ChatReloadHandler extends Handler {

    final SMSChat chat;

    ChatReloadHandler(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // Messages are reloaded first, then the contact's messages are marked read through a
            // new DatabaseHelper. Exceptions in either step are swallowed.
            SMSChat.loadMessages(this.chat);
            this.chat.dbHelper = new DatabaseHelper(this.chat);
            this.chat.dbHelper.markContactRead(SMSChat.contactNumber);
        } catch (Exception e) {
        }
    }
}
