/*
 * Handles a tap on the country flag in Register. It opens CountryCodeTab with the extra "from" set
 * to Register, then finishes Register so that screen does not stay beneath the new one.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class CountryFlagClickListener implements View.OnClickListener {
    final Register register;

    CountryFlagClickListener(Register r) {
        this.register = r;
    }

    @Override
    public final void onClick (View imageView) {
        Logger.debug(Register.logTag, "flag clicked");
        Intent ctryCodeIntent = new Intent(this.register.context, CountryCodeTab.class);
        ctryCodeIntent.putExtra("from", "Register");
        this.register.startActivity(ctryCodeIntent);
        this.register.finish();
    }
}
