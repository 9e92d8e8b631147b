/*
 * Calls finish on the HowitIncoming_x it was built with when the view is clicked.
 */
package com.selvoza.ui;

import android.view.View;

/**
 * Closes the "how it works" page.
 */
final class EndClickListener implements View.OnClickListener {
	final HowitIncoming_x howit;

	EndClickListener(final HowitIncoming_x owner) {
		this.howit = owner;
	}

	@Override
	public void onClick(final View view) {
		howit.finish();
	}
}
