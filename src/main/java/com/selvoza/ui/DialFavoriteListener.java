/*
 * Dials a favorite by putting its number, with dashes removed, into the static Main.predialNumber
 * and starting Main, which reads that field. For example, 12-34 becomes 1234.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

final class DialFavoriteListener implements
        android.view.View.OnClickListener {

    DialFavoriteListener(InfoCDRfav infocdrfav, String number) {
        favInfo = infocdrfav;
        this.number = number;
    }

    public final void onClick(View view) {
        Main.predialNumber = number.replace("-", "");
        Intent intent = new Intent(favInfo, Main.class);
        favInfo.startActivity(intent);
    }

    final InfoCDRfav favInfo;
    private final String number;
}
