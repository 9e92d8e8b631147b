/*
 * Worker-thread task behind the delete-calls confirmation. It asks the server to delete all calls
 * for the stored username, authenticating with the configured key, and on success removes the
 * locally saved last dialed number from the default shared preferences.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.RestClient;

final class DeleteCallsRunnable implements Runnable{
    final ClearCallsConfirmListener parent;
    
    DeleteCallsRunnable(ClearCallsConfirmListener parent) {
        this.parent = parent;
    }
    public final void run() {
        CarrierApiClient toolboxHelper = new CarrierApiClient();
        
        //get tribapp info
        SharedPreferences tribInfo = PreferenceManager
                .getDefaultSharedPreferences(parent.parent.account.context);
        String username = tribInfo.getString("username", "");
        String keyString = AppConfig.keyString;

        try {
            //ask the server to delete the calls of the username
            String apiRequest = AppConfig.apiUrl + "/delcalls.rb?"
                    + "authkey="
                    + keyString
                    + "&username="
                    + username;
            // The logged text stops at the script path, so the key and username carried in the
            // query string stay out of the log.
            Logger.debug("ValidateAPIRequest", "apiRequest: "
                    + AppConfig.apiUrl + "/delcalls.rb");
            // A false result returns before the local removal, so "lastdialed" is kept whenever
            // the server reports failure.
            if (!RestClient.requestResource(apiRequest)) {
                Logger.error("ValidateAPIRequest", "calls not deleted on the server");
                return;
            }
        } catch (Exception e) {
        }
        //now remove the last dialed number locally, once the server has deleted the calls
        SharedPreferences.Editor settingEditor = tribInfo.edit();
        settingEditor.remove("lastdialed");
        settingEditor.commit();
    }
}
