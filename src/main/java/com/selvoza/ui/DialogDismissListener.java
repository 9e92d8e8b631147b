/*
 * Clicking the view this listener is attached to only closes the SantaNumberDialog passed in.
 */
package com.selvoza.ui;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

    final SantaNumberDialog dialog;

    DialogDismissListener(SantaNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
