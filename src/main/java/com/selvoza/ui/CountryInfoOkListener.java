package com.selvoza.ui;

import android.content.DialogInterface;

final class CountryInfoOkListener implements DialogInterface.OnClickListener {
    final CountryInfoClickListener2 parentListener;

    CountryInfoOkListener(CountryInfoClickListener2 parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick (DialogInterface dialogInterface, int whichButton) {
    }
}
