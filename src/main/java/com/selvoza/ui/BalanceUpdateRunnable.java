/*
 * Runs on the handler's thread after a balance fetch and turns the fetched string into stored
 * registration state and a displayed value. A "noreg" result marks the account unregistered,
 * "??.??" falls back to the last saved balance, and any other string is saved as the new last
 * balance.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;

import com.selvoza.toolbox.Logger;

final class BalanceUpdateRunnable implements Runnable {
    
    final BalanceFetchRunnable parent;
    
    private final SharedPreferences preferences;

    BalanceUpdateRunnable(BalanceFetchRunnable parent, SharedPreferences preferences) {
        this.parent = parent;
        this.preferences = preferences;
    }
    public final void run() {
        if (parent.activity.balance.equals("noreg")) {
            //account not found, does not exist
            Logger.debug(InfoPayAsYouGo.TAG, "account not found");
            SharedPreferences.Editor settingEditor = preferences.edit();
            settingEditor.putString("accregistered", "noreg");
            settingEditor.commit();
        } else if (!parent.activity.balance.equals("??.??")) {
            //write current balance and update last balance locally
            SharedPreferences.Editor settingEditor = preferences.edit();
            settingEditor.putString("lastbal", parent.activity.balance);
            settingEditor.putString("accregistered", "reg");
            settingEditor.commit();
        } else {
            //An error occured when trying to extract balance
            //check if it is possible to access an old value for balance in preference file
            String lastbal = preferences.getString("lastbal", "");
            // With no saved balance, the "??.??" marker itself is what gets shown.
            if (!lastbal.equals("")) {
                parent.activity.balance = lastbal;
                Logger.debug(InfoPayAsYouGo.TAG, "showing last balance");
            }
        }
        InfoPayAsYouGo.showBalanceOrLast(parent.activity, parent.activity.balance);
    }
}
