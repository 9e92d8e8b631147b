/*
 * Performs the same currency switch as CurrencySpinnerListener, for the RatesDialogDID rates
 * dialog, and adds a header with SMS and incoming call prices. Each rates row holds a name at
 * index 0, a call price at 1, an incoming price at 2 and an SMS price at 3. All prices are
 * converted with the selected currency rate and the dialog's usdRate. The finished text replaces
 * ratesView, and the choice is saved under the same preference keys as the other listener, so both
 * dialogs share one stored currency.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

import java.text.DecimalFormat;

final class DidCurrencySpinnerListener implements AdapterView.OnItemSelectedListener {
    final RatesDialogDID dialog;
    private final TextView ratesView;
    private final SharedPreferences preferences;
    private final ImageView flagView;
    private final String[][] rates;
    private final String incomingRate;


    DidCurrencySpinnerListener(
        RatesDialogDID dialog,
        SharedPreferences preferences,
        ImageView flagView,
        String[][] rates,
        String incomingRate,
        TextView ratesView) {

        this.dialog = dialog;
        this.preferences = preferences;
        this.flagView = flagView;
        this.rates = rates;
        this.incomingRate = incomingRate;
        this.ratesView = ratesView;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String currencyName = adapterView.getItemAtPosition(position).toString();

            // Nothing happens when the chosen name matches the stored zecurrency, ignoring case,
            // with US Dollar as the default.
            if (!this.preferences.getString("zecurrency",
                "US Dollar").equalsIgnoreCase(currencyName)) {

                String currencyCode = RatesDialogDID.currencyRows[position][0];
                float currencyRate = Float.valueOf(RatesDialogDID.currencyRows[position][1]);

                // flag drawables are named after the first two letters of the currency code
                String flagName = "flag_"
                    + currencyCode.toLowerCase().substring(0, 2) + "48";

                // A code such as EUR looks up flag_eu48; getIdentifier returns 0 when that
                // drawable is missing, and the generic flag is used instead.
                int flagId = this.dialog.getResources().getIdentifier(flagName, "drawable", this.dialog.getPackageName());
                if (flagId == 0) {
                    flagId = R.drawable.flag;
                }

                this.flagView.setImageResource(flagId);
                DecimalFormat format = new DecimalFormat("0.00");
                DecimalFormat decimalFormat = new DecimalFormat("0.00#");

                String text = "";
                for (int i2 = 0; i2 < this.rates.length; i2++) {
                    String[] rate = this.rates[i2];
                    String name = rate[0];

                    if (name.equalsIgnoreCase("landline")) {
                        name = this.dialog.getResources().getString(R.string.landline);
                    } else if (name.equalsIgnoreCase("mobile")) {
                        name = this.dialog.getResources().getString(R.string.mobile);
                    } else if (name.equalsIgnoreCase("other")) {
                        name = this.dialog.getResources().getString(R.string.other);
                    }

                    // the SMS and incoming call header is written once, before the first rate
                    if (text.equals("")) {
                        // Only the first row is examined here, because text is non-empty once that
                        // row's name line is appended. That row must have at least four columns,
                        // or the catch leaves the view unchanged. The SMS block is skipped when
                        // column 3 is null or 99999, and the Call heading is then left out as
                        // well.
                        if (rate[3] != null && !rate[3].equals("99999")) {
                            text = this.dialog.getResources().getString(R.string.sms) + "\n";
                            text = text
                                + this.dialog.getResources().getString(R.string.outgoing) + " : "
                                + format.format(Double.valueOf(rate[3]).doubleValue() * 0.001 * currencyRate
                                / this.dialog.usdRate) + " " + currencyCode + "\n";
                            text = text + this.dialog.getResources().getString(R.string.incoming) + " : "
                                + this.dialog.getResources().getString(R.string.free) + "\n\n";
                            text = text + this.dialog.getResources().getString(R.string.call) + "\n";
                        }
                        // Incoming calls use column 2, except that 0 there shows the separate
                        // incomingRate instead; e.g. incomingRate 50 with currencyRate 1 and
                        // usdRate 1 gives 0.05.
                        if (rate[2] != null) {
                            if (rate[2].equals("0")) {
                                text = text
                                    + this.dialog.getResources().getString(R.string.incoming)
                                    + " : "
                                    + format.format(Double.valueOf(this.incomingRate).doubleValue() * 0.001
                                    * currencyRate
                                    / this.dialog.usdRate)
                                    + " " + currencyCode + "/min\n";
                            } else {
                                text = text
                                    + this.dialog.getResources().getString(R.string.incoming)
                                    + " : "
                                    + format.format(Double.valueOf(rate[2]).doubleValue() * 0.001 * currencyRate
                                    / this.dialog.usdRate)
                                    + " " + currencyCode + "/min\n";
                            }
                        }
                    }
                    // For example, a call price of 1500 with currencyRate 1 and usdRate 1 gives
                    // 1.5, shown as 1.50 by the three-decimal pattern, while 12000 gives 12, shown
                    // as 12.00.
                    double p = Double.valueOf(rate[1]) * 0.001 * currencyRate / this.dialog.usdRate;

                    String price = p > 10.0 ? format.format(p) : decimalFormat.format(p);

                    text = text + name + " :"
                        + " " + price + " " + currencyCode + "/min\n";
                }
                this.ratesView.setText(text);

                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("zecurrency", currencyName);
                editor.putString("zecurrcode", currencyCode);
                editor.putFloat("zecurrval", currencyRate);
                editor.putFloat("uscurrency", this.dialog.usdRate);
                // commit writes the four keys synchronously; it is reached only when every step
                // above succeeded.
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
