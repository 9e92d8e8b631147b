/*
 * The reconnect button restarts the app flow at Splash. FLAG_ACTIVITY_CLEAR_TOP removes any
 * activities above an existing Splash in the task, instead of stacking another one on top.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.selvoza.splash.Splash;

final class ReconnectDialogListener implements DialogInterface.OnClickListener {

    final CallResultHandler owner;

    ReconnectDialogListener(CallResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.mainActivity.mainContext, Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.mainActivity.startActivity(intent);
    }

}
