package com.selvoza.sms;

/**
 * Sends to SMSChat.contactNumber off the UI thread. sendResultHandler is signalled whether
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
            String name = SMSChat.encodeContactName();
            SMSChat.sendSms(this.chat, SMSChat.contactNumber, this.message, name);
            this.chat.sendResultHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            this.chat.sendResultHandler.sendEmptyMessage(0);
        }
    }
}
