/*
 * Dialog button handler whose onClick is empty, so a press gets only the dialog's default
 * behaviour, which for an AlertDialog button is closing it.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class CountryInfoOkListener implements DialogInterface.OnClickListener {
    final RegisterCountryInfoClickListener parentListener;

    CountryInfoOkListener(RegisterCountryInfoClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick (DialogInterface dialogInterface, int whichButton) {
    }
}
