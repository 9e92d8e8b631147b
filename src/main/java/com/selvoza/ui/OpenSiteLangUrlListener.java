package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvoza.R;

final class OpenSiteLangUrlListener implements View.OnClickListener {

    OpenSiteLangUrlListener(InfoAbout infoabout, String url,
            Button button) {
        this.about = infoabout;
        this.url = url;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // When isInternetAvailable is false, only a toast is shown and the screen stays open.
        if (!InfoAbout.isInternetAvailable(about)) {
            Toast.makeText(about, R.string.no_internet_connection,
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            // A null url gives "null". A url ending in a slash gives a double
            // slash. For example, "/site" with "de" gives "/site/index.rhtml?l=de".
            String shopUrl = url
                    + "/index.rhtml?l="
                    + about.getResources().getText(
                                    R.string.web_lang_short);
            // The button is hidden so the browser cannot be started twice.
            button.setVisibility(View.INVISIBLE);
            Toast.makeText(about, R.string.please_wait, Toast.LENGTH_SHORT)
                    .show();
            try {
                Uri uri = Uri.parse(shopUrl);
                about.startActivity(new Intent(Intent.ACTION_VIEW,
                        uri));
            } catch (Exception exception) {
            }
            // The screen finishes even when no activity handled the link.
            about.finish();
            return;
        }
    }

    final InfoAbout about;
    private final String url;
    private final Button button;
}
