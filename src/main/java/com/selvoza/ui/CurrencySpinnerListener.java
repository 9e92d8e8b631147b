/*
 * Reacts to a currency chosen in the rates dialog spinner by redrawing the rates in that currency
 * and saving the choice. The spinner position indexes RatesDialog.currencyRows, whose rows hold a
 * currency code and its rate, so the spinner items must keep the same order. Each entry of rates
 * holds a destination name and a stored price; every price is converted with the dialog's usdRate
 * and joined into one text block. The chosen name, code, rate and usdRate then go to shared
 * preferences.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

import java.text.DecimalFormat;

final class CurrencySpinnerListener implements AdapterView.OnItemSelectedListener {
    final RatesDialog dialog;
    private final SharedPreferences preferences;
    private final ImageView flagView;
    private final String[][] rates;
    private final TextView ratesView;

    CurrencySpinnerListener(RatesDialog dialog, SharedPreferences preferences,
                            ImageView flagView, String[][] rates, TextView ratesView) {
        this.dialog = dialog;
        this.preferences = preferences;
        this.flagView = flagView;
        this.rates = rates;
        this.ratesView = ratesView;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view,
                                     int position, long id) {
        try {
            String currencyName = adapterView.getItemAtPosition(position).toString();
            // Skips all work when the selected name equals the stored one, ignoring case, with US
            // Dollar assumed when nothing is stored, so reselecting the current currency changes
            // nothing.
            if (!this.preferences.getString("zecurrency", "US Dollar")
                    .equalsIgnoreCase(currencyName)) {
                String currencyCode = RatesDialog.currencyRows[position][0];
                float currencyRate = Float.valueOf(RatesDialog.currencyRows[position][1]);
                // flag drawables are named after the first two letters of the currency code
                String flagName = "flag_" + currencyCode.toLowerCase().substring(0, 2) + "48";
                int flagId = this.dialog.getResources().getIdentifier(flagName, "drawable", this.dialog.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so the generic flag is
                // used instead.
                if (flagId == 0) {
                    flagId = R.drawable.flag;
                }
                this.flagView.setImageResource(flagId);
                DecimalFormat format = new DecimalFormat("0.00");
                DecimalFormat decimalFormat = new DecimalFormat("0.00#");
                String text = "";
                for (int i2 = 0; i2 < this.rates.length; ++i2) {
                    String[] rate = this.rates[i2];
                    String name = rate[0];
                    if (name.equalsIgnoreCase("landline")) {
                        name = this.dialog.getResources().getString(R.string.landline);
                    } else if (name.equalsIgnoreCase("mobile")) {
                        name = this.dialog.getResources().getString(R.string.mobile);
                    } else if (name.equalsIgnoreCase("other")) {
                        name = this.dialog.getResources()
                                .getString(R.string.other);
                    }
                    // converts the stored rate into the selected currency
                    double p = Double.valueOf(rate[1]) * 0.001 * currencyRate / this.dialog.usdRate;
                    String price = p > 10.0 ? format.format(p) : decimalFormat.format(p);
                    text = text
                            + name
                            + " : "
                            + price
                            + " " + currencyCode + "/min\n";
                }
                this.ratesView.setText(text);
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("zecurrency", currencyName);
                editor.putString("zecurrcode", currencyCode);
                editor.putFloat("zecurrval", currencyRate);
                editor.putFloat("uscurrency", this.dialog.usdRate);
                // commit writes the four keys synchronously, and it is reached only when every
                // step above succeeded.
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
