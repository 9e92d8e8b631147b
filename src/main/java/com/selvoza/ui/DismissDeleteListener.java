/*
 * Runs the hotspot deletion once the confirmation dialog closes, unless the dialog was cancelled
 * or the device is now offline. It shows an indeterminate, non-cancelable progress dialog, stores
 * it in PrefsWifiList.progressDialog and passes the hotspot name to PrefsWifiList.doDelete.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selvoza.R;

final class DismissDeleteListener implements DialogInterface.OnDismissListener {
    final WifiDeleteClickListener parentListener;
    private final String hotspotName;

    DismissDeleteListener(WifiDeleteClickListener parentListener, String hotspotName) {
        this.parentListener = parentListener;
        this.hotspotName = hotspotName;
    }

    @Override
    public final void onDismiss (DialogInterface dialogInterface) {
        // Cancelling also dismisses the dialog, so the flag set by CancelDeleteListener is what
        // keeps a cancelled dialog from deleting.
        if (!this.parentListener.wifiList.deleteCancelled
            && this.parentListener.wifiList.isOnline()) {
            PrefsWifiList pw = this.parentListener.wifiList;
            pw.progressDialog = ProgressDialog.show(pw,
                    pw.getResources().getString(R.string.delete),
                    pw.getResources().getString(R.string.removing_hotspot),
                    true, false);

            PrefsWifiList.doDelete(pw, this.hotspotName);
        }
    }
}
