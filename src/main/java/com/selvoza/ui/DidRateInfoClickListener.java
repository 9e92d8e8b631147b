/*
 * On a tap, formats a per-minute rate given in hundredths of a dollar. When the "zecurrcode"
 * preference names another currency, it also converts the rate by the stored "zecurrval" and
 * "uscurrency" values. The text is shown in an AlertDialog over the InfoRatesDID activity, titled
 * with title and closed by an OK button.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.text.DecimalFormat;

final class DidRateInfoClickListener implements View.OnClickListener {

    final InfoRatesDID ratesActivity;
    private final String rate;
    private final SharedPreferences prefs;
    private final String title;

    DidRateInfoClickListener(InfoRatesDID ratesActivity, String rate,
            SharedPreferences prefs, String title) {
        this.ratesActivity = ratesActivity;
        this.rate = rate;
        this.prefs = prefs;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Two fixed decimals, reused later for the USD line and for converted values above 10.
        DecimalFormat df = new DecimalFormat("0.00");
        // rate is read as hundredths of a dollar: "150" gives 1.5, shown as "$1.50 USD/min". A
        // non-numeric rate throws here, outside the try, so no dialog appears.
        double apiAmt = Double.valueOf(rate) * 0.01;
        String sRateInfo = "$" + df.format(apiAmt) + " USD/min";
        // If anything below fails, sRateInfo keeps the USD-only text built above.
        try {
            // With no currency saved, USD is assumed and the dialog shows only the USD text.
            String currency = prefs.getString("zecurrcode", "USD");
            if (!currency.equalsIgnoreCase("USD")) {
                float usdValue = prefs.getFloat("uscurrency", 0);
                float currencyValue = prefs.getFloat("zecurrval", 0);
                DecimalFormat df2 = new DecimalFormat("0.00#");
                // The same amount as apiAmt, recomputed from rate.
                double valSave = Double.valueOf(rate) * 0.01;
                // Converts by the ratio of the two stored values: 1.5 with zecurrval 0.9 and
                // uscurrency 1.0 gives 1.35. Both default to 0 when unset.
                double convertedRate = valSave * currencyValue / usdValue;
                // Above 10, two decimals are kept. Smaller values get up to three ("0.00#"), so
                // 0.1234 shows as "0.123".
                if (convertedRate > 10) {
                    // e.g. 12.3456 shows as "12.35".
                    sRateInfo = df.format(convertedRate);
                    sRateInfo = sRateInfo + " " + currency + "/min";
                } else {
                    sRateInfo = df2.format(convertedRate);
                    sRateInfo = sRateInfo + " " + currency + "/min";
                }
                // The local price comes first, then the USD price below a dotted separator.
                sRateInfo = sRateInfo + "\n..........\n"
                        + "$"
                        + df.format(Double.valueOf(rate) * 0.01)
                        + " USD/min";
            }

        } catch (Exception e) {
        }

        // ratesActivity is the dialog's context, so the dialog belongs to that activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ratesActivity);
        builder.setMessage(sRateInfo);
        builder.setTitle(title);
        builder.setCancelable(true);
        // The handler does nothing; the neutral button's press closes the dialog.
        builder.setNeutralButton(android.R.string.ok,
                new DidRateInfoDismissListener(this));
        builder.show();

    }

}
