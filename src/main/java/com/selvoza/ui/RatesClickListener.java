/*
 * Click handler for a country row in the rates list. It queries the rates content provider for
 * that country's sub-country rows, sorted by sub-country. When the helper's firstRow finds a row,
 * it opens RatesDialog with the country name and the rate flag so the user can pick a sub-country;
 * otherwise the click has no further effect.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.selvoza.toolbox.DatabaseHelper;

final class RatesClickListener implements View.OnClickListener {
    final InfoRates rates;

    private final String countryName;

    private final int rateFlag;

    RatesClickListener(InfoRates rates, String countryName, int rateFlag) {
        this.rates = rates;
        this.countryName = countryName;
        this.rateFlag = rateFlag;
    }

    public final void onClick(View view) {
        try {
            //get sub countries
            rates.queryHelper = new DatabaseHelper(rates);
            Uri uri = Uri.parse(InfoRates.ratesUri);
            String[] cols = { "subCountry", "partnerRate" };
            Cursor c = rates.getContentResolver().query(uri, cols,
                    "CountryName=?", new String[] { this.countryName },
                    "subCountry");
            // Any failure in the query or the launch is swallowed, and the click then does
            // nothing.
            if (rates.queryHelper.firstRow(c, cols) != null) {
                //country with subcountry, need to request an additional window
                //for subcountry selection
                Intent replyIntent = new Intent(rates, RatesDialog.class);
                replyIntent.putExtra("ratectryname", countryName);
                replyIntent.putExtra("rateflag", rateFlag);
                rates.startActivity(replyIntent);
            }
        } catch (Exception e) {
        }

    }

}
