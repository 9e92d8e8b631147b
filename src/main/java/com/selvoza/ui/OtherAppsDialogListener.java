/*
 * Pressing the button stores "simpub" = "stop" in the given preferences and commits synchronously.
 * It then calls keepServicesRunning and opens OtherApps. The preference is saved before the new
 * activity is started.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

final class OtherAppsDialogListener implements DialogInterface.OnClickListener {

    final Main mainActivity;
    private final SharedPreferences prefs;

    OtherAppsDialogListener(Main mainActivity, SharedPreferences prefs) {
        this.mainActivity = mainActivity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor myEditor = prefs.edit();
        myEditor.putString("simpub", "stop");
        myEditor.commit();
        mainActivity.keepServicesRunning();
        mainActivity.startActivity(new Intent(mainActivity.mainContext, OtherApps.class));
    }

}
