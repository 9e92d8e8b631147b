/*
 * Applies a balance result on the handler thread that BalanceCheckRunnable posts it to. It updates
 * the "accregistered" and "lastbal" preferences or Main's balance field, then always calls
 * Main.displayBalance. It reaches Main through the owner runnable's mainActivity field.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;

import com.selvoza.toolbox.Logger;

final class BalanceCheckResultRunnable implements Runnable {

    final BalanceCheckRunnable owner;
    private final String result;
    private final SharedPreferences sharedPreferences;
    
    BalanceCheckResultRunnable(BalanceCheckRunnable owner, String result,
            SharedPreferences sharedPreferences) {
        this.owner = owner;
        this.result = result;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void run() {
        // "noreg" marks the account unregistered. "??.??" means no fresh value, so the last saved
        // balance is reused. Anything else is stored as the new balance. result must be non-null.
        if (result.equals("noreg")) {
            // The registration prompt is shown before the preference is committed.
            owner.mainActivity.showRegistrationNeeded();
            SharedPreferences.Editor myEditor = sharedPreferences.edit();
            myEditor.putString("accregistered", "noreg");
            myEditor.commit();
        } else if (!result.equals("??.??")) {
            SharedPreferences.Editor myEditor = sharedPreferences.edit();
            myEditor.putString("lastbal", result);
            // A real balance also marks the account registered, overriding an earlier "noreg".
            myEditor.putString("accregistered", "reg");
            myEditor.commit();
        } else {
            // An empty or never-saved lastbal leaves balance unchanged.
            String lastBalance = sharedPreferences.getString("lastbal", "");
            if (!lastBalance.equals("")) {
                try {
                    // Commas become dots, so "12,50" parses as 12.5. A parse failure is only
                    // logged.
                    owner.mainActivity.balance = Float.valueOf(lastBalance.replaceAll(",", "."));
                    Logger.info("Main", "showing last balance");
                } catch (Exception e) {
                    Logger.info("Main", "cant get last balance of " + lastBalance);
                }
            }
        }
        // displayBalance gets result in every case, even "??.??".
        owner.mainActivity.displayBalance(result);
    }

}
