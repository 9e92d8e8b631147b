/*
 * Shows a dialog for one favorite number, with the number in large, bold, centered white text on a
 * dark background. Its delete button runs DeleteFavoriteListener for that same number and its
 * cancel button runs CancelDialogListener.
 */
package com.selvoza.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvoza.R;

final class FavoriteDialogListener implements
        android.view.View.OnClickListener {

    FavoriteDialogListener(InfoCDRfav infocdrfav, String number) {
        this.favInfo = infocdrfav;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(favInfo);
            builder.setIcon(R.drawable.tab_fav);
            builder.setTitle(R.string.fav_short);
            TextView textView = new TextView(favInfo);
            // setBackgroundDrawable takes the drawable from the favorites activity's resources, so
            // the text view matches that screen's styling.
            textView.setBackgroundDrawable(favInfo.getResources().getDrawable(
                    R.drawable.bg_dark));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(24F);
            textView.setPadding(4, 2, 4, 0);
            textView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            textView.setText(number);
            textView.setGravity(Gravity.CENTER);
            builder.setView(textView);
            // Passing this lets the delete handler reach favInfo through the listener, which it
            // needs to read preferences and restart the screen.
            builder.setPositiveButton(R.string.userinfo_delete,
                    new DeleteFavoriteListener(this, number));
            builder.setNegativeButton(R.string.cancel,
                    new CancelDialogListener(this));
            builder.show();
        } catch (Exception exception) {
            // Any exception while building the dialog ends the click with no dialog shown.
            return;
        }
    }

    final InfoCDRfav favInfo;
    private final String number;
}
