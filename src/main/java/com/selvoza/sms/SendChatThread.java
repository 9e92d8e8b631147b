package com.selvoza.sms;

/**
 * Sends to SMSChat.contactNumber off the UI thread. chatRefreshHandler is signalled whether
 * sending throws or not.
 */
final class SendChatThread extends Thread {

    final SMSChat chat;
    private final String message;

    SendChatThread(SMSChat chat, String message) {
        this.chat = chat;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            SMSChat.prepareSend();
            SMSChat.sendSmsMessage(this.chat, SMSChat.contactNumber);
            this.chat.chatRefreshHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            this.chat.chatRefreshHandler.sendEmptyMessage(0);
        }
    }
}
