/*
 * Keeps the dialer's flag icon, country label and Main.validated in step with the typed number.
 * After each edit it strips a leading 011 prefix and asks phoneNumberHelper.formatLookup for a
 * country code. It falls back to "ru" for long numbers starting with 7. It then either shows that
 * country's flag and name or resets to the generic flag with yellow how-to-dial text. Any
 * exception resets the view the same way.
 */
package com.selvoza.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class CountryTextWatcher implements TextWatcher {

    final Main mainActivity;
    private final TextView countryLabel;

    CountryTextWatcher(Main mainActivity, TextView countryLabel) {
        this.mainActivity = mainActivity;
        this.countryLabel = countryLabel;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The text is read from Main.display, and the Editable argument is not consulted.
            String number = mainActivity.display.getText().toString();
            // Only the first 011 is removed. For example, "01174951234567" becomes "74951234567".
            if (number.startsWith("011")) {
                number = number.replaceFirst("011", "");
            }
            String flag = mainActivity.phoneNumberHelper.formatLookup(mainActivity.mainContext,
                    Main.countries, Main.areaCodes, number);
            if (flag.equals("")) {// russian
                try {
                    // Leading zeros are ignored for this check only. For example, "0074951234567"
                    // becomes "74951234567", which has 11 characters and starts with 7, so the
                    // code becomes "ru". Ten characters or fewer keep the empty code.
                    String unpadded = number.replaceAll("^0+", "");
                    boolean startsWith7 = unpadded.startsWith("7");
                    boolean lengthOk = (unpadded.length() > 10);
                    if (startsWith7 && lengthOk) {
                        flag = "ru";
                    }
                } catch (Exception e) {
                }
            }
            Logger.info("Main", "flag: " + flag);
            if (flag.equals("")) {
                // An empty code means no country was recognised. validated is cleared, and the
                // generic flag and the yellow hint replace whatever was shown.
                mainActivity.validated = false;
                mainActivity.flagImage
                        .setImageResource(R.drawable.flag);
                countryLabel.setText(mainActivity.getText(R.string.howtodialtxt));
                countryLabel.setTextColor(Color.YELLOW);
            } else {
                mainActivity.validated = true;
                Resources resources = mainActivity.getResources();
                // The drawable name is built from the code, so "RU" gives "flag_ru48".
                // getIdentifier returns 0 when no such drawable exists; then the plain flag is shown.
                String flagName = "flag_" + flag.toLowerCase() + "48";
                int flagRes = resources
                        .getIdentifier(flagName, "drawable", "com.selvoza");
                if (flagRes == 0) flagRes = R.drawable.flag;
                mainActivity.flagImage.setImageResource(flagRes);
                // The same code string is the key for the country's display name in the country
                // table.
                String countryName = mainActivity.dbHelper.queryValue("country",
                        new String[]{"name"}, "ISOCode=?",
                        new String[]{flag}, null, 0);
                // When queryValue gives "0", the label keeps its previous text and colour.
                if (!countryName.equals("0")) {
                    countryLabel.setText(countryName);
                    countryLabel.setTextColor(Color.WHITE);
                }
            }

        } catch (Exception e) {
            Logger.error("Main", "can't figure out country");
            // This reset matches the empty-code branch, so after a failure the old flag is never
            // left marked as validated.
            mainActivity.validated = false;
            mainActivity.flagImage
                    .setImageResource(R.drawable.flag);
            countryLabel.setText(mainActivity.getText(R.string.howtodialtxt));
            countryLabel.setTextColor(Color.YELLOW);
        }
    }

    /**
     * Only afterTextChanged reacts. This and onTextChanged are required by TextWatcher and do
     * nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
