/*
 * Sends the user to a fixed market details page. Online, it shows a short wait toast, starts an
 * ACTION_VIEW intent for the literal URI and finishes OtherApps. Offline, the activity stays open.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvoza.R;

final class OtherAppsMarketLinkClickListener implements View.OnClickListener {
	private final ImageView icon;
	final OtherApps apps;
	private final Button button;

	 OtherAppsMarketLinkClickListener(final OtherApps activity, final Button button,
			final ImageView image) {
		this.apps = activity;
		this.button = button;
		this.icon = image;
	}

	@Override
	public void onClick(final View view) {
		// When offline, only a long toast is shown. When online, the button and icon become
		// INVISIBLE and keep their space.
		if (!OtherApps.isInternetAvailable(this.apps)) {
			Toast.makeText(this.apps, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		} else {
			this.button.setVisibility(View.INVISIBLE);
			this.icon.setVisibility(View.INVISIBLE);
			
			Toast.makeText(this.apps, R.string.please_wait, Toast.LENGTH_SHORT).show();
			try {
				// This listener uses its own literal URI, where the config-link listeners use
				// AppConfig.marketUrl.
				final Uri uri = Uri
						.parse("https://market.android.com/details?id=com.example.app&amp;feature=search_result");
				apps.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
			} catch (Exception e) {
			}
			// finish runs even when startActivity threw, because the exception is swallowed inside
			// the try.
			apps.finish();
		}
		
	}
}
