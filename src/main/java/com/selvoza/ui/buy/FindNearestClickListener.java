/*
 * Agent-locator button of BuyWesternUnion. When offline it shows a toast and leaves the button as
 * it is. When online it hides the button, shows a wait toast, and opens the agents page under
 * AppConfig.websiteUrl.
 */
package com.selvoza.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;

/**
 * Opens the money-transfer agent locator in the browser when online.
 */
final class FindNearestClickListener implements View.OnClickListener {
	final BuyWesternUnion activity;
	private final Button button;

	FindNearestClickListener(BuyWesternUnion activity, Button button){
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		if (!BuyWesternUnion.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			return;
		}
		// hidden so a second tap cannot start another browser
		button.setVisibility(View.INVISIBLE);
		Toast.makeText(activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
		try {
			// The URL is the site address plus "/agents.rhtml". Any exception from startActivity
			// is caught and ignored.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.websiteUrl + "/agents.rhtml")));
		} catch (Exception e) {
		}
	}
}
