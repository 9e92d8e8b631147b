/*
 * Runs both coordinate resets of PrefsWifiAdd after every edit of the watched text, whatever the
 * change was. The other two TextWatcher hooks do nothing.
 */
package com.selvoza.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class WifiAddCityWatcher implements TextWatcher {
	final PrefsWifiAdd add;

	 WifiAddCityWatcher(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		// Both resets run even when an edit leaves the text as it was.
		PrefsWifiAdd.resetLatitude(this.add);
		PrefsWifiAdd.resetLongitude(this.add);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
