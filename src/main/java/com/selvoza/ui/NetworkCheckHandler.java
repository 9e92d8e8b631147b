package com.selvoza.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class NetworkCheckHandler extends Handler {

    final Main mainActivity;

    NetworkCheckHandler(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // paymentDialog is dismissed first, whatever the result.
            mainActivity.paymentDialog.dismiss();
            if (mainActivity.internetReachable) {
                // paymentAmounts is never set, so the buy screen falls back to AppConfig.paymentOptions.
                // Without internet, only a toast is shown.
                mainActivity.buyIntent.putExtra("apiAm",
                        mainActivity.paymentAmounts);
                mainActivity.startActivity(mainActivity.buyIntent);
            } else {
                Toast.makeText(
                        mainActivity.mainContext,
                        mainActivity
                                .getResources()
                                .getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Logger.error("Main", "payment screen not opened: " + e);
        }
    }

}
