/*
 * Retry handler for the market link. It repeats the steps of OtherAppsMarketLinkClickListener with
 * the same literal URI and then finishes OtherApps.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvoza.R;

final class OtherAppsMarketLinkRetryClickListener implements View.OnClickListener {
	private final ImageView icon;
	final OtherApps apps;
	private final Button button;

	OtherAppsMarketLinkRetryClickListener(final OtherApps owner, final Button button,
			final ImageView image) {
		this.apps = owner;
		this.button = button;
		this.icon = image;
	}

	@Override
	public void onClick(final View view) {
		// Same flow as OtherAppsMarketLinkClickListener: offline gives a long toast only; online
		// hides the button and icon.
		if (!OtherApps.isInternetAvailable(this.apps)) {
			Toast.makeText(this.apps, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		} else {
			this.button.setVisibility(View.INVISIBLE);
			this.icon.setVisibility(View.INVISIBLE);
			
			Toast.makeText(this.apps, R.string.please_wait, Toast.LENGTH_SHORT).show();
			// Errors from Uri.parse or startActivity, such as ActivityNotFoundException, are
			// caught and ignored.
			try {
				final Uri uri = Uri
						.parse("https://market.android.com/details?id=com.example.app&amp;feature=search_result");
				apps.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
			} catch (Exception e) {
			}
			// OtherApps is finished whether or not the viewer opened, so a failed launch still
			// closes the screen.
			apps.finish();
		}
	}
}
