package com.selvoza.sms;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;

/**
 * On the UI thread, this shows chat_error unless chat.messageSent is set. When it is set, it clears
 * the input and reloads the messages.
 */
final class ChatSendHandler extends Handler {

    final SMSChat chat;

    ChatSendHandler(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (!this.chat.messageSent) {
                Toast.makeText(this.chat, R.string.chat_error, Toast.LENGTH_LONG).show();
            } else {
                this.chat.inputField.setText("");
                SMSChat.loadMessages(this.chat);
            }
        } catch (Exception e) {
        }
    }
}
