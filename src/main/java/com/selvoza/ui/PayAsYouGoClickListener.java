/*
 * Opens the web order page for the stored username, but only when the registration state saved by
 * BalanceUpdateRunnable is "reg". A "noreg" state or an empty username gives an invalid-login
 * toast. Any other state, including the empty default when no balance fetch has finished, gives a
 * no-connection toast because registration is unknown.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class PayAsYouGoClickListener implements View.OnClickListener {
    final InfoPayAsYouGo activity;
    
    PayAsYouGoClickListener(InfoPayAsYouGo activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        String accreg = PreferenceManager
                .getDefaultSharedPreferences(activity.getBaseContext())
                .getString("accregistered", "");
        if (accreg.equals("noreg")) {
            //account not found, does not exist
            Logger.debug(InfoPayAsYouGo.TAG, "account not found");
            Toast.makeText(activity, R.string.invalid_login_info,
                    Toast.LENGTH_LONG).show();
        } else if (accreg.equals("reg")) {
            //get username
            String username = PreferenceManager
                    .getDefaultSharedPreferences(activity).getString(
                            "username", "");
            if (!username.equals("")) {
                // The username is appended directly to orderUrl, so for username "user1" the link
                // is orderUrl followed by "user1".
                String orderLinkToLaunch = AppConfig.orderUrl
                        + username;
                // ACTION_VIEW with the parsed link hands the page to whichever app handles web
                // links, typically a browser.
                Intent launchOrderPage = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(orderLinkToLaunch));
                activity.startActivity(launchOrderPage);
            } else {
                Toast.makeText(activity, R.string.invalid_login_info,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            //not sure if account registered or not
            Logger.debug(InfoPayAsYouGo.TAG,
                    "not sure if registered");
            Toast.makeText(activity, R.string.no_internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }
}
