/*
 * A click on a country row opens the rate dialog for that country, but only when
 * DatabaseHelper.firstRow yields a row from the rates content provider. The country name and flag
 * given at construction are passed on as the extras "ratectryname" and "rateflag". Any exception
 * during the query or launch is swallowed, so the click then does nothing.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.selvoza.toolbox.DatabaseHelper;

final class CountryRatesClickListener implements View.OnClickListener {

    final InfoRatesDID ratesActivity;
    private final String countryName;
    private final int rateFlag;

    CountryRatesClickListener(InfoRatesDID ratesActivity, String countryName,
            int rateFlag) {
        this.ratesActivity = ratesActivity;
        this.countryName = countryName;
        this.rateFlag = rateFlag;
    }

    @Override
    public void onClick(View v) {
        try {
            ratesActivity.rateReader = new DatabaseHelper(ratesActivity);
            Uri table = Uri.parse(InfoRatesDID.ratesUri);
            String[] columns = {"subCountry", "outRate"};
            // Rows are matched on the exact country name and sorted by subCountry. The name is a
            // bound argument, so quotes in it need no escaping.
            Cursor theCursor = ratesActivity.getContentResolver().query(table,
                    columns, "CountryName=?", new String[]{countryName},
                    "subCountry");
            String[] firstRow = DatabaseHelper
                    .firstRow(theCursor, columns);
            if (firstRow != null) {
                Intent intent = new Intent(ratesActivity, RatesDialogDID.class);
                intent.putExtra("ratectryname", countryName);
                intent.putExtra("rateflag", rateFlag);
                ratesActivity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

}
