/*
 * The negative button of the call-failure dialog retries nothing. It only repeats the "retry or
 * restart device" text as a long toast, using Main's context reached through owner.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selvoza.R;

final class RetryDialogListener implements DialogInterface.OnClickListener {

    final CallResultHandler owner;

    RetryDialogListener(CallResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(
                owner.mainActivity.mainContext,
                R.string.unable_to_call_retry_or_restart_device,
                Toast.LENGTH_LONG).show();
    }

}
