/*
 * Opens the url as given, with no language parameter, in an external viewer and then closes the
 * About screen. It hides the button and shows a wait toast first.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvoza.R;

final class OpenUrlListener implements android.view.View.OnClickListener {

    OpenUrlListener(InfoAbout infoabout, Button button, String url) {
        about = infoabout;
        this.button = button;
        this.url = url;
    }

    public final void onClick(View view) {
        // When isInternetAvailable is false, only a toast is shown.
        if (!InfoAbout.isInternetAvailable(about)) {
            Toast.makeText(about, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            return;
        } else {
            button.setVisibility(View.INVISIBLE);
            Toast.makeText(about, R.string.please_wait, Toast.LENGTH_SHORT)
                    .show();
            try {
                // A bad URI or a missing viewer is ignored, and finish still runs.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                about.startActivity(intent);
            } catch (Exception e) {
            }
            about.finish();
            return;
        }
    }

    final InfoAbout about;
    private final Button button;
    private final String url;
}
