/*
 * Confirming the dial dialog builds Main.callKey from the number and the device ID. It then shows
 * a blocking progress dialog and hands off to Main.placeCall.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class PlaceCallDialogListener implements DialogInterface.OnClickListener {

    final Main mainActivity;
    /**
     * The number as given. Separators are removed only when the key is built.
     */
    private final String number;

    PlaceCallDialogListener(Main mainActivity, String number) {
        this.mainActivity = mainActivity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.info("Main", "all good, place call");
        StringBuilder sb = new StringBuilder();
        // Separators are stripped, then "_" and deviceId are appended. For example,
        // "555-0100" with suffix "x" gives "5550100_x".
        sb.append(PhoneNumberUtils.stripSeparators(number));
        sb.append("_");
        sb.append(mainActivity.deviceId);
        mainActivity.callKey = sb.toString();
        // The indeterminate, non-cancelable progress dialog is shown before placeCall.
        // CallResultHandler dismisses it.
        mainActivity.connectingDialog = ProgressDialog
                .show(mainActivity.mainContext, mainActivity
                        .getResources().getString(
                                R.string.logattempt_connecting), mainActivity
                        .getResources().getString(
                                R.string.login_login_progress), true, false);
        // placeCall runs only after callKey and connectingDialog are both set. CallResultHandler
        // reads callKey to make the call and dismisses connectingDialog on every path.
        mainActivity.placeCall();
    }

}
