package com.selvoza.ui;

import android.content.DialogInterface;

/**
 * Same as NoOpDialogListener: the button only closes the dialog.
 */
final class NoOpDialogListenerTwo implements DialogInterface.OnClickListener {

    final Main mainActivity;
    
    NoOpDialogListenerTwo(Main mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }

}
