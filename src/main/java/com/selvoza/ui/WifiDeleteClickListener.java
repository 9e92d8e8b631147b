/*
 * Opens the delete confirmation for one hotspot when its view is tapped and attaches
 * CancelDeleteListener and DismissDeleteListener to the dialog. deleteCancelled lives on
 * PrefsWifiList and is shared by every dialog, so it is reset to false before showing. Without the
 * reset, a cancel from an earlier dialog would block this deletion.
 */
package com.selvoza.ui;

import android.app.Dialog;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class WifiDeleteClickListener implements View.OnClickListener {
    final PrefsWifiList wifiList;
    private final String hotspotName;

    WifiDeleteClickListener (PrefsWifiList wifiList, String hotspotName) {
        this.wifiList = wifiList;
        this.hotspotName = hotspotName;
    }

    @Override
    public final void onClick (View view) {
        Logger.info(PrefsWifiList.TAG, "onClick()");
        Dialog dialog = new DeleteWifiDialogBuilder(this.wifiList, this.wifiList).create();
        this.wifiList.deleteCancelled = false;
        dialog.setOnCancelListener(new CancelDeleteListener(this));
        dialog.setOnDismissListener(new DismissDeleteListener(this, this.hotspotName));
        dialog.show();
    }
}
