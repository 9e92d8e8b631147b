/*
 * Opens a QuestionDialog owned by the favorites screen when the view is tapped; any exception
 * while building or showing it is swallowed.
 */
package com.selvoza.ui;

import android.view.View;

final class FavInfoDialogListener implements
        android.view.View.OnClickListener {

    FavInfoDialogListener(InfoCDRfav infocdrfav) {
        favInfo = infocdrfav;
    }

    public final void onClick(View view) {
        try {
            QuestionDialog questiondialog = new QuestionDialog(favInfo);
            questiondialog.setOwnerActivity(favInfo);
            questiondialog.show();
        } catch (Exception exception) {
            return;
        }
    }

    final InfoCDRfav favInfo;
}
