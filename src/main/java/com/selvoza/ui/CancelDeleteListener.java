/*
 * Marks a cancelled delete dialog by setting the deleteCancelled flag on PrefsWifiList, which
 * DismissDeleteListener checks before it deletes a hotspot.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnCancelListener {
    final WifiDeleteClickListener parentListener;

    CancelDeleteListener (WifiDeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onCancel (DialogInterface dialogInterface) {
        this.parentListener.wifiList.deleteCancelled = true;
    }
}
