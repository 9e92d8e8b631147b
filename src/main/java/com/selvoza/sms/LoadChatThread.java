/*
 * Syncs messages off the UI thread and signals syncResultHandler from both the success path and
 * the catch, so the UI side gets a reply either way.
 */
package com.selvoza.sms;

final class LoadChatThread extends Thread {

    final SMSChat chat;

    LoadChatThread(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        try {
            SMSChat.syncMessages(this.chat);
            this.chat.syncResultHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            this.chat.syncResultHandler.sendEmptyMessage(0);
        }
    }
}
