/*
 * Confirming the stop dialog shows a notice toast and opens ServiceStopped with
 * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance. It then finishes
 * Main, and this comes after startActivity, so the new screen is launched before Main closes.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.selvoza.R;

final class StopServiceDialogListener implements DialogInterface.OnClickListener {

    final Main mainActivity;

    StopServiceDialogListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(mainActivity.mainContext, R.string.stopservicemsg,
                Toast.LENGTH_LONG).show();
        Intent ssIntent = new Intent(mainActivity.mainContext,
                ServiceStopped.class);
        ssIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.startActivity(ssIntent);
        mainActivity.finish();
    }

}
