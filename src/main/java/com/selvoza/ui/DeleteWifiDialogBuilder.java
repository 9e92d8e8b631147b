/*
 * Builds the yes/cancel confirmation dialog for removing a saved hotspot, taking its strings and
 * icon from PrefsWifiList and giving both buttons one DeleteWifiButtonListener. The builder keeps
 * wifiList so that listener can check connectivity and show its toast. WifiDeleteClickListener
 * creates the dialog and attaches the cancel and dismiss listeners.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public final class DeleteWifiDialogBuilder extends AlertDialog.Builder {
    final PrefsWifiList wifiList;

    public DeleteWifiDialogBuilder(PrefsWifiList wifiList, Context context) {
        super(context);
        this.wifiList = wifiList;
        Logger.info("deleteWifi", "deleteWifi()");
        this.setTitle(wifiList.getResources()
                .getString(R.string.removing_hotspot));
        this.setIcon(R.drawable.delwifi);
        this.setMessage(wifiList.getString(R.string.wifi_are_you_sure));
        DialogInterface.OnClickListener onClickListener = new DeleteWifiButtonListener(this);
        this.setPositiveButton(wifiList.getString(R.string.yes),
            onClickListener);
        this.setNegativeButton(R.string.cancel,
            onClickListener);
    }
}
