/*
 * Loads currency rates from the API on a worker thread and stores both the client and the rates on
 * the activity. It then posts CountrySpinnerSelector to the handler, so the balance load and the
 * spinner selection happen on the handler's thread only after the rates are in place.
 */
package com.selvoza.ui;

import android.os.Handler;
import android.widget.ArrayAdapter;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.CarrierApiClient;

final class CountryCodesLoader implements Runnable {
    final InfoPayAsYouGo activity;
    
    private final ArrayAdapter adapter;
    
    private final String name;

    private final Handler handler;

    CountryCodesLoader(InfoPayAsYouGo activity, Handler handler, String name,
            ArrayAdapter adapter) {
        this.activity = activity;
        this.handler = handler;
        this.name = name;
        this.adapter = adapter;
    }

    public final void run() {
        activity.toolboxHelper = new CarrierApiClient();
        activity.currencyRates = activity.toolboxHelper.fetchRates(AppConfig.apiUrl);
        handler.post(new CountrySpinnerSelector(this, name, adapter));
    }
}
