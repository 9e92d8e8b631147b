/*
 * Returning true from onLongClick marks the long press as handled, so the view's own long-press
 * behaviour never runs.
 */
package com.selvoza.ui.buy;

import android.view.View;

/**
 * A long press on the province spinner is consumed and does nothing.
 */
final class ProvinceLongClickListener implements View.OnLongClickListener {
	final BuyVisaMastercard activity;

	ProvinceLongClickListener(BuyVisaMastercard activity){
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
