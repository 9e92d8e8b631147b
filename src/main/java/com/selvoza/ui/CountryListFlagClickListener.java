/*
 * Click listener for a country's flag image: a tap passes that row's country array to
 * CountryCode.countryChosen, the same call CountryNameClickListener makes.
 */
package com.selvoza.ui;

import android.view.View;
import android.widget.ImageView;

final class CountryListFlagClickListener implements View.OnClickListener {
    final CountryCode countryCode;
    private final String[] country;
    private final ImageView flag;

    CountryListFlagClickListener(CountryCode countryCode, String[] country, ImageView flag) {
        this.countryCode = countryCode;
        this.country = country;
        this.flag = flag;
    }

    @Override
    public final void onClick (View imageView) {
        this.countryCode.countryChosen(this.country);
    }
}
