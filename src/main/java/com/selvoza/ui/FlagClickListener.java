/*
 * Opens CountryCodeTab from the account screen, tagging the intent with from=InfoAccount, and
 * finishes the account activity so it is not left beneath the new screen.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class FlagClickListener implements View.OnClickListener{
    final InfoMyAccount account;
    
    FlagClickListener(InfoMyAccount account) {
        this.account = account;
    }
    public final void onClick(View v) {
        Logger.debug("InfoMyAccount", "flag clicked");
        Intent iContinue = new Intent(account.context, CountryCodeTab.class);
        iContinue.putExtra("from", "InfoAccount");
        account.startActivity(iContinue);
        account.finish();
    }
}
