/*
 * Shows a dialog with the per-minute call rate for one destination, where rateValue holds the rate
 * in hundredths of a US dollar. When the user's stored currency is not USD, the rate is also
 * converted with the two stored exchange values and shown above the USD line.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.text.DecimalFormat;

final class RateInfoClickListener implements View.OnClickListener {
    final InfoRates rates;
    
    private final String rateValue;
    
    private final SharedPreferences preferences;
    
    private final String title;
    
    RateInfoClickListener(InfoRates rates, String rateValue, SharedPreferences preferences,
            String title) {
        this.rates = rates;
        this.rateValue = rateValue;
        this.preferences = preferences;
        this.title = title;
    }

    public final void onClick(View v) {
        //alert user about the rate
        DecimalFormat precFormat = new DecimalFormat("0.00");
        DecimalFormat generalFormat = new DecimalFormat("0.00#");
        // For rateValue "12", 12 * 0.01 = 0.12 shows as "$0.12 USD/min"; this text stays when the
        // currency is USD or the conversion throws.
        String ratetoDisplay = "$" + precFormat.format(Double.valueOf(rateValue) * 0.01) + " USD/min";
        try{
            // show USD rates and user default currency rates
            String defaultCurr = preferences.getString("zecurrcode", "USD");
            if(!defaultCurr.equalsIgnoreCase("USD")){
                float latestUs = preferences.getFloat("uscurrency", 0);
                float latestDef = preferences.getFloat("zecurrval", 0);
                // Converts through the stored values: with a rate of 0.12, zecurrval 0.9 and
                // uscurrency 1.0, the result is 0.12 * 0.9 / 1.0 = 0.108.
                double ctRate = Double.valueOf(rateValue) * 0.01 * latestDef / latestUs;
                String ctRateString = "";
                // Rates above 10 are shown with exactly two decimals and smaller ones with two or
                // three, so 0.108 shows as "0.108" and 12.3456 as "12.35".
                if(ctRate > 10){
                    ctRateString = precFormat.format(ctRate) + " " + defaultCurr + "/min";
                }else{
                    ctRateString = generalFormat.format(ctRate) + " " + defaultCurr + "/min";
                }
                ratetoDisplay = ctRateString + "\n..........\n$" +  precFormat.format(Double.valueOf(rateValue) * 0.01) + " USD/min";
            }
        }catch(Exception e){}
        AlertDialog.Builder alertRate = new AlertDialog.Builder(rates);
        alertRate.setMessage(ratetoDisplay);
        alertRate.setTitle(title);
        alertRate.setCancelable(true);
        alertRate.setNeutralButton(android.R.string.ok,
                new RateInfoDismissListener(this));
        alertRate.show();
    }
}
