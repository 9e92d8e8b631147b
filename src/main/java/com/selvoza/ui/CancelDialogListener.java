/*
 * Negative-button handler for the favorite dialog built by FavoriteDialogListener; pressing it
 * cancels the dialog and changes no stored favorite.
 */
package com.selvoza.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(FavoriteDialogListener favoritedialoglistener) {
        favListener = favoritedialoglistener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    final FavoriteDialogListener favListener;
}
