/*
 * Retry handler that follows the steps of OtherAppsConfigLinkClickListener: a connectivity check,
 * then an ACTION_VIEW intent for AppConfig.marketUrl, then closing OtherApps.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;

final class OtherAppsConfigLinkRetryClickListener implements View.OnClickListener {
	private final ImageView icon;
	final OtherApps apps;
	private final Button button;

	 OtherAppsConfigLinkRetryClickListener(final OtherApps activity, final Button button,
			final ImageView image) {
		this.apps = activity;
		this.button = button;
		this.icon = image;
	}

	@Override
	public void onClick(final View view) {
		// This matches OtherAppsConfigLinkClickListener. When offline only the toast appears; when
		// online the button and icon hide.
		if (!OtherApps.isInternetAvailable(this.apps)) {
			Toast.makeText(this.apps, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		} else {
			this.button.setVisibility(View.INVISIBLE);
			this.icon.setVisibility(View.INVISIBLE);
			
			Toast.makeText(this.apps, R.string.please_wait, Toast.LENGTH_SHORT).show();
			// Parse or launch failures, for example ActivityNotFoundException, are swallowed here.
			try {
				final Uri uri = Uri.parse(AppConfig.marketUrl);
				apps.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
			} catch (Exception e) {
			}
			// finish is reached whether or not the view activity started, so OtherApps closes in
			// both cases.
			apps.finish();
		}
	}
}
