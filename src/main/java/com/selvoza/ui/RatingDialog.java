/*
 * AlertDialog whose two buttons both route to onClick. The constructor keeps only the package name
 * and logs the username.
 */
package com.selvoza.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Asks the user to rate the app; "rate" opens the app's market page, the other button only closes
 * the dialog. Main shows it once (pref "ratestatus").
 */
final class RatingDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final String packageName;

	RatingDialog(Context context, String username, String packageName, String url, String keyString) {
		super(context);
		this.packageName = packageName;
		Logger.debug("RatingDialog", "rating asked of " + username);
		setTitle(R.string.rate_title);
		setMessage(context.getString(R.string.rate_text));
		// Both buttons share this listener, and onClick tells them apart by the which argument.
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate_now), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.not_interested), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
		dismiss();
	}
}
