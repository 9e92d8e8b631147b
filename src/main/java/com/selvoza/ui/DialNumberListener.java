/*
 * Same flow as DialFavoriteListener: the dash-free number goes into Main.predialNumber and Main
 * starts, so the dialer opens with that number ready.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

final class DialNumberListener implements android.view.View.OnClickListener {

    /**
     * The favorites activity starts Main, and the number is the one dialed on each click.
     */
    DialNumberListener(InfoCDRfav infocdrfav, String number) {
        this.favInfo = infocdrfav;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        Main.predialNumber = number.replace("-", "");// strip dashes
        Intent intent = new Intent(favInfo, Main.class);
        favInfo.startActivity(intent);
    }

    final InfoCDRfav favInfo;
    private final String number;
}
