/*
 * Shows a cancelable dialog with the country title and the my-country explanation text; its single
 * OK button goes to CountryInfoDismissListener, and the dialog closes on that press.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.view.View;

import com.selvoza.R;

final class CountryInfoClickListener implements View.OnClickListener{
    final InfoMyAccount account;
    
    CountryInfoClickListener(InfoMyAccount account) {
        this.account = account;
    }
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(account.context);
        builder.setTitle(account.getResources().getString(R.string.country));
        builder.setMessage(account.getResources().getString(
                R.string.my_country_info));
        // Icon id 0 leaves the dialog without an icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        builder.setNeutralButton(android.R.string.ok,
                new CountryInfoDismissListener(this));
        builder.show();
    }

}
