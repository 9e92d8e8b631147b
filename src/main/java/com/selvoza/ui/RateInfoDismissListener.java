/*
 * OK handler for the rate dialog; it does nothing because the AlertDialog closes itself on any
 * button press.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class RateInfoDismissListener implements
        DialogInterface.OnClickListener {
    final RateInfoClickListener parent;

    RateInfoDismissListener(RateInfoClickListener parent) {
        this.parent = parent;
    }
    
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
