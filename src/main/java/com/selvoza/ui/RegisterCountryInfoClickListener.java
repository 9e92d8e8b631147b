/*
 * Shows a cancelable info dialog about the country field on Register, with its title and text
 * taken from the string resources. The OK button gets a CountryInfoOkListener tied to this
 * listener.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.view.View;

import com.selvoza.R;

final class RegisterCountryInfoClickListener implements View.OnClickListener {
    final Register register;

    RegisterCountryInfoClickListener(Register r) {
        this.register = r;
    }

    @Override
    public final void onClick (View imageView) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.register.context);
        dialogBuilder.setTitle(this.register.getResources().getString(R.string.country));
        dialogBuilder.setMessage(this.register.getResources().getString(R.string.my_country_info));
        // An icon resource id of 0 means no icon is shown.
        dialogBuilder.setIcon(0);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNeutralButton(android.R.string.ok, new CountryInfoOkListener(this));
        dialogBuilder.show();
    }
}
