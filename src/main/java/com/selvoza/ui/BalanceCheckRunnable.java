/*
 * Runs off the UI thread: reads the saved username and the account password and calls
 * CarrierApiClient.fetchBalance with AppConfig's URL and key. It then hands the result to a
 * BalanceCheckResultRunnable posted to the given handler. It shares Main through mainActivity,
 * which the result runnable reads back.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;

/**
 * Fetches the balance on a worker thread. The result is posted to handler, so
 * BalanceCheckResultRunnable runs on that handler's thread.
 */
final class BalanceCheckRunnable implements Runnable {

    final Main mainActivity;
    private final Handler handler;
    
    BalanceCheckRunnable(Main mainActivity, Handler handler) {
        this.mainActivity = mainActivity;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        // A new client is built on every run; nothing carries over between checks.
        CarrierApiClient cs = new CarrierApiClient();
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mainActivity.mainContext);
        // The username defaults to empty when it was never saved. The password comes from the
        // account.
        String username = sharedPreferences.getString("username", "");
        String password = mainActivity.sipServiceHelper.getPassword();
        // A blocking network call. Its result goes on unchanged and must be non-null, since
        // BalanceCheckResultRunnable calls equals on it.
        String result = cs.fetchBalance(AppConfig.apiUrl,
                AppConfig.keyString, username, password);
        // Posting moves all preference writes and UI calls onto the handler's thread.
        handler.post(new BalanceCheckResultRunnable(this, result, sharedPreferences));
    }

}
