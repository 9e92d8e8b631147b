/*
 * Any dialog button using this listener only shows the long "malformed" toast. The dialog and
 * which-button arguments are ignored.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selvoza.R;

final class MalformedNumberDialogListener implements DialogInterface.OnClickListener {

    final Main mainActivity;

    MalformedNumberDialogListener(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(mainActivity.mainContext, R.string.malformed,
                Toast.LENGTH_LONG).show();
    }

}
