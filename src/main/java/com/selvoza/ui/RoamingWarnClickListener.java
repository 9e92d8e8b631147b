package com.selvoza.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

final class RoamingWarnClickListener implements Preference.OnPreferenceClickListener {
	final PrefsNetwork network;

	RoamingWarnClickListener(final PrefsNetwork owner) {
		this.network = owner;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// Warns only when data use is ticked; returning true marks the click handled.
		if (((CheckBoxPreference) preference).isChecked()) {
			Toast.makeText(network, "ROAMING!", Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
