/*
 * Starts the delete-calls flow from the account screen by first checking for an active, connected
 * network. Only then does it show a cancelable confirmation dialog, whose Yes button leads to
 * ClearCallsConfirmListener and whose Cancel button leads to ClearCallsCancelListener. Without a
 * connection the user gets a long toast instead.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class ClearCallsClickListener implements View.OnClickListener {
    final InfoMyAccount account;
    
    ClearCallsClickListener(InfoMyAccount account) {
        this.account = account;
    }
    public final void onClick(View v) {
        try {
            ConnectivityManager cm = (ConnectivityManager) account
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network at all, so it counts as
            // disconnected.
            boolean connected = (netInfo != null && netInfo.isConnected());
            if (connected) {
                //delete data through server only if there is connectivity
                AlertDialog.Builder builder = new AlertDialog.Builder(account.context);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.del_calls);
                // An icon id of 0 leaves the dialog without an icon.
                builder.setIcon(0);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes,
                        new ClearCallsConfirmListener(this));
                builder.setNegativeButton(R.string.cancel,
                        new ClearCallsCancelListener(this));
                builder.show();
            } else {
                // Logged under the InfoMyAccount tag because this listener acts for that screen.
                Logger.debug("InfoMyAccount", "not net");
                //alert about the fact that there is no internet connection
                Toast
                        .makeText(account.context,
                                R.string.no_internet_connection,
                                Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            //do nothing
        }
    }
}
