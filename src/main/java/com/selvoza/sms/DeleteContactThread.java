/*
 * Thread that removes the current contact at the carrier and reports back through SMSChat's
 * serverReachable field and contactDeleteHandler. Unlike DeleteMessagesThread it deletes nothing
 * from the local database.
 */
package com.selvoza.sms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;

/**
 * Runs the same reachability check as DeleteMessagesThread, then asks the carrier to delete the
 * contact. It sets serverReachable, then signals contactDeleteHandler.
 */
final class DeleteContactThread extends Thread {

    final SMSChat chat;

    DeleteContactThread(SMSChat chat) {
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
                // Written on this thread before the message is sent, so contactDeleteHandler reads
                // the value from this run.
                this.chat.serverReachable = NetAccess.isNetAccessible(ezyAtaServerName, ezyAtaServerUrl);
                if (this.chat.serverReachable) {
                    String username = prefs.getString("username", "");
                    String plainPass = prefs.getString("password", "");
                    // The password goes out in MD5 hex form, as in ServiceClient.getPassword.
                    String pass = Md5Hasher.md5Hex(plainPass);
                    String appSlug = AppConfig.appSlug;
                    String key = AppConfig.keyString;
                    CarrierApiClient apiClient = new CarrierApiClient();
                    // Whether deleteContact returns true or false, the handler is signalled the
                    // same way and serverReachable stays true.
                    apiClient.deleteContact(AppConfig.apiUrl, appSlug, key, username, pass, SMSChat.contactNumber);
                }
            } else {
                this.chat.serverReachable = false;
            }
            this.chat.contactDeleteHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            // A failure still signals the handler, so whatever waits on it is released;
            // serverReachable keeps whatever value it last got.
            this.chat.contactDeleteHandler.sendEmptyMessage(0);
        }
    }
}
