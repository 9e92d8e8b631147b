/*
 * Info button of the card form. It opens a cancelable dialog with the expiry title, the expiry
 * text and an OK button.
 */
package com.selvoza.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.selvoza.R;

/**
 * Explains the card expiry date.
 */
final class ExpiryInfoClickListener implements View.OnClickListener {
	final BuyVisaMastercard activity;

	ExpiryInfoClickListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.expiry_date);
		builder.setMessage(R.string.expiry_info);
		builder.setCancelable(true);
		// A null listener means OK only closes the dialog.
		builder.setNeutralButton(android.R.string.ok, null);
		builder.show();
	}
}
