/*
 * Redials a call log row by copying its number, with dashes removed (e.g. "12-34" becomes "1234"),
 * into the static Main.predialNumber and starting Main; any exception is silently dropped.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

final class CallRedialClickListener implements View.OnClickListener {
	final CallLogAdapter adapter;
	private final int position;

	CallRedialClickListener(CallLogAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View clickedView) {
		try {
			Main.predialNumber = this.adapter.numbers[this.position].replace("-", "");
			Intent intent = new Intent(this.adapter.activity, Main.class);
			this.adapter.activity.startActivity(intent);
		} catch (Exception ex) {
		}
	}
}
