/*
 * Handles both buttons of the delete-hotspot dialog, told apart by which. Cancel, or Yes while
 * offline after a no-connection toast, calls cancel() so that CancelDeleteListener marks the
 * delete as cancelled. Yes while online only logs; the deletion itself runs when the dialog's
 * dismissal reaches DismissDeleteListener.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class DeleteWifiButtonListener implements DialogInterface.OnClickListener {
    final DeleteWifiDialogBuilder dialogBuilder;

    DeleteWifiButtonListener(DeleteWifiDialogBuilder deleteWifiDialogBuilder) {
        this.dialogBuilder = deleteWifiDialogBuilder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Logger.info("deleteWifi", "onClick()");
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                dialogInterface.cancel();
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                if (this.dialogBuilder.wifiList.isOnline()) {
                    Logger.debug("deleteWifi", "ready to delete");
                    break;
                }
                Toast.makeText(this.dialogBuilder.wifiList, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                dialogInterface.cancel();
                break;
            }
            default:
                break;
        }
    }
}
