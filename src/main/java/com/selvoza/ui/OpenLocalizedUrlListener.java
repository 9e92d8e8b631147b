/*
 * Opens a page in an external viewer: it adds the app's short language code to the url and then
 * closes the About screen. With no connection it only shows a toast.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvoza.R;

final class OpenLocalizedUrlListener implements
        android.view.View.OnClickListener {

    OpenLocalizedUrlListener(InfoAbout infoabout, String url, Button button) {
        about = infoabout;
        this.url = url;
        this.button = button;
    }

    public final void onClick(View view) {
        // When isInternetAvailable is false, a toast is shown and the screen stays open.
        if (!InfoAbout.isInternetAvailable(about)) {
            Toast.makeText(about, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            return;
        } else {
            // For example, /shop with language en gives /shop?l=en.
            String shopUrl = url
                    + "?l="
                    + about.getResources().getText(R.string.web_lang_short);
            // Hiding the button keeps it from being pressed again while the viewer starts.
            button.setVisibility(View.INVISIBLE);
            Toast.makeText(about, R.string.please_wait, Toast.LENGTH_SHORT)
                    .show();
            // If no activity can open the URI, the exception is swallowed and the screen still
            // closes.
            try {
                Uri uri = Uri.parse(shopUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                about.startActivity(intent);
            } catch (Exception e) {
            }
            about.finish();
            return;
        }
    }

    final InfoAbout about;
    private final String url;
    private final Button button;
}
