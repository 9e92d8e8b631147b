/*
 * Moves the how-it-works flow forward one page. It starts HowitIncoming_x again with extra "x" set
 * to the current page plus one, then finishes the current instance so that pages do not pile up
 * behind it.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the next "how it works" page and closes this one.
 */
final class NextClickListener implements View.OnClickListener {
	final HowitIncoming_x howit;

	NextClickListener(final HowitIncoming_x owner) {
		this.howit = owner;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(howit.context, HowitIncoming_x.class);
		intent.putExtra("x", howit.page + 1);
		howit.startActivity(intent);
		howit.finish();
	}
}
