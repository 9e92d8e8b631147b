/*
 * Fetches the account balance over the network using the stored username, the configured key and
 * the service password. It stores the result in the activity's balance field, then posts
 * BalanceUpdateRunnable to the given handler so the value is saved and shown on that handler's
 * thread.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;

final class BalanceFetchRunnable implements Runnable {
    final InfoPayAsYouGo activity;
    
    BalanceFetchRunnable(InfoPayAsYouGo activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    private final Handler handler;
    
    public final void run() {
        CarrierApiClient toolboxHelper = new CarrierApiClient();

        //get tribapp info
        SharedPreferences tribInfo = PreferenceManager
                .getDefaultSharedPreferences(activity.context);
        String username = tribInfo.getString("username", "");
        String keyString = AppConfig.keyString;
        String passwd = activity.service.getPassword();
        //fetch the account balance from the server
        activity.balance = toolboxHelper.fetchBalance(AppConfig.apiUrl, keyString, username, passwd);
        
        
        // Posting only after the assignment lets the update read the freshly fetched balance.
        handler.post(new BalanceUpdateRunnable(this, tribInfo));
    }
}
