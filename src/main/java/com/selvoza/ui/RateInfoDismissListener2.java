package com.selvoza.ui;

import android.content.DialogInterface;

/**
 * OK button handler with no action. The alert closes itself after the press.
 */
final class RateInfoDismissListener2 implements DialogInterface.OnClickListener {

    final RateInfoClickListener2 parent;

    RateInfoDismissListener2(RateInfoClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
