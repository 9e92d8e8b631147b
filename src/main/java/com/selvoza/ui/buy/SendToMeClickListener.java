/*
 * Builds an ACTION_SEND intent to the saved "email" preference, with the app name as subject and
 * the two HTML parts as body, and lets the user pick a mail app through a chooser.
 */
package com.selvoza.ui.buy;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.selvoza.R;

/**
 * Mails the transfer instructions (payee address, then what to do after the transfer) to the
 * user's saved e-mail address.
 */
final class SendToMeClickListener implements View.OnClickListener {
	final BuyWesternUnion activity;
	private final Button button;
	private final String addressHtml;
	private final String afterHtml;

	SendToMeClickListener(BuyWesternUnion activity, Button button, String addressHtml, String afterHtml){
		this.activity = activity;
		this.button = button;
		this.addressHtml = addressHtml;
		this.afterHtml = afterHtml;
	}

	@Override
	public final void onClick(View v) {
		// Read on every click, so a later change to the saved address is picked up.
		String email = PreferenceManager.getDefaultSharedPreferences(activity).getString("email", "");
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
		// Html.fromHtml turns the markup into styled text; the "<br/>" puts the address and the
		// follow-up steps on separate lines.
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(addressHtml + "<br/>" + afterHtml));
		activity.startActivity(Intent.createChooser(i, "Email..."));
	}
}
