/*
 * Thread started for a messages delete; it shares state with SMSChat through serverReachable and
 * dbHelper, and reports completion only through messagesDeleteHandler, which then dismisses the
 * progress dialog. Reachability is checked twice: the device's connection through isOnline, then
 * the satellite server.
 */
package com.selvoza.sms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;

/**
 * Checks whether the satellite server is reachable and, if it is, deletes the current contact's
 * messages here and at the carrier. Then it signals messagesDeleteHandler.
 */
final class DeleteMessagesThread extends Thread {

    final SMSChat chat;

    DeleteMessagesThread(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        try {
            if (SMSChat.isOnline(this.chat)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.chat);
                // The server name falls back to AppConfig.sipServer when the tribapp_satellite
                // preference is unset.
                String ezyAtaServerName = prefs.getString("tribapp_satellite", AppConfig.sipServer);
                String ezyAtaServerUrl = "https://rem.provider.example";
                // serverReachable records reachability. Handlers read it to choose between a
                // no-connection toast and carrying on.
                this.chat.serverReachable = NetAccess.isNetAccessible(ezyAtaServerName, ezyAtaServerUrl);
                if (this.chat.serverReachable) {
                    // dbHelper on the chat is replaced with a fresh helper on each run, from this
                    // worker thread.
                    this.chat.dbHelper = new DatabaseHelper(this.chat);
                    // Local messages go first, so they are removed even if the carrier request
                    // that follows fails or throws.
                    this.chat.dbHelper.deleteLocalMessages(SMSChat.contactNumber);
                    String username = prefs.getString("username", "");
                    String plainPass = prefs.getString("password", "");
                    String pass = Md5Hasher.md5Hex(plainPass);
                    String appSlug = AppConfig.appSlug;
                    String key = AppConfig.keyString;
                    CarrierApiClient apiClient = new CarrierApiClient();
                    // Whatever deleteMessages returns, the handler is signalled the same way.
                    apiClient.deleteMessages(AppConfig.apiUrl, appSlug, key, username, pass, SMSChat.contactNumber);
                }
            } else {
                this.chat.serverReachable = false;
            }
            this.chat.messagesDeleteHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            // Signalled on failure too, so the handler still runs and dismisses the progress
            // dialog; serverReachable keeps its last value.
            this.chat.messagesDeleteHandler.sendEmptyMessage(0);
        }
    }
}
