/*
 * Holds the DidRateInfoClickListener that built it and ignores both the dialog and which.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

/**
 * OK button handler with no action. The alert closes itself after the press.
 */
final class DidRateInfoDismissListener implements DialogInterface.OnClickListener {

    final DidRateInfoClickListener parent;

    DidRateInfoDismissListener(DidRateInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
