/*
 * Click listener for a country's name text: a tap passes that row's country array to
 * CountryCode.countryChosen, just as tapping the flag does.
 */
package com.selvoza.ui;

import android.view.View;
import android.widget.TextView;

final class CountryNameClickListener implements View.OnClickListener {
    final CountryCode countryCode;
    private final String[] country;
    private final TextView name;

    CountryNameClickListener(CountryCode countryCode, String[] country, TextView name) {
        this.countryCode = countryCode;
        this.country = country;
        this.name = name;
    }

    @Override
    public final void onClick (View textView) {
        this.countryCode.countryChosen(this.country);
    }
}
