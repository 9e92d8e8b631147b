/*
 * Negative button of the delete-calls confirmation dialog; cancelling closes the dialog without
 * starting the deletion.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class ClearCallsCancelListener implements
        DialogInterface.OnClickListener {
    final ClearCallsClickListener parent;
    
    ClearCallsCancelListener(ClearCallsClickListener parent) {
        this.parent = parent;
    }
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
