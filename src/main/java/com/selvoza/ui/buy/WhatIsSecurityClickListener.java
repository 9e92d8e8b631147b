/*
 * Each click builds and shows a new dialog with the security-code title and text; back or the OK
 * button, whose listener is null, just closes it.
 */
package com.selvoza.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.selvoza.R;

/**
 * Explains the card security code.
 */
final class WhatIsSecurityClickListener implements View.OnClickListener {
	final BuyVisaMastercard activity;

	WhatIsSecurityClickListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.security_code);
		builder.setMessage(R.string.security_code_info);
		builder.setCancelable(true);
		builder.setNeutralButton(android.R.string.ok, null);
		builder.show();
	}
}
