package com.selvoza.ui;

import android.app.Dialog;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class WifiDeleteClickListener implements View.OnClickListener {
    final PrefsWifiList wifiList;
    private final String hotspotName;

    WifiDeleteClickListener (PrefsWifiList list, String string) {
        this.wifiList = list;
        this.hotspotName = string;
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
