/*
 * Pressing a dialog button with this listener does nothing more, so the button only closes the
 * dialog through the platform's default handling.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final Main mainActivity;
    
    NoOpDialogListener(Main mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }

}
