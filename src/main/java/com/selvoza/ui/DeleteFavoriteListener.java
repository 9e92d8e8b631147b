/*
 * Deletes one number from the favorite slots kept in default shared preferences, then reopens the
 * InfoCDR screen on its favorites tab and closes the current favorites screen.
 * FavoriteDialogListener attaches it to the dialog's delete button and passes in the number being
 * shown.
 */
package com.selvoza.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class DeleteFavoriteListener implements DialogInterface.OnClickListener {

    DeleteFavoriteListener(FavoriteDialogListener favoritedialoglistener, String number) {
        listener = favoritedialoglistener;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(listener.favInfo);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            String fav1 = sharedpreferences.getString("fav1", "");
            String fav2 = sharedpreferences.getString("fav2", "");
            String fav3 = sharedpreferences.getString("fav3", "");
            String fav4 = sharedpreferences.getString("fav4", "");
            // Slots are checked in order and only the first match is blanked, so a number stored
            // in two slots loses just the earlier one. If none of fav1 to fav4 matches, fav5 is
            // blanked without being compared.
            if (fav1.equals(number))
                editor.putString("fav1", "");
            else if (fav2.equals(number))
                editor.putString("fav2", "");
            else if (fav3.equals(number))
                editor.putString("fav3", "");
            else if (fav4.equals(number))
                editor.putString("fav4", "");
            else
                editor.putString("fav5", "");
            // The change is committed before the InfoCDR screen starts, so the reopened tab reads
            // the updated slots.
            editor.commit();
            // The "cdrfav" tabtag extra tells InfoCDR which tab to show.
            Intent intent = new Intent(listener.favInfo, InfoCDR.class);
            intent.putExtra("tabtag", "cdrfav");
            listener.favInfo.startActivity(intent);
            listener.favInfo.finish();
        } catch (Exception exception) {
            // Any exception ends the click without reopening the list or closing the screen.
            return;
        }
    }

    final FavoriteDialogListener listener;
    private final String number;
}
