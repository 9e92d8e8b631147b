package com.selvoza.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.selvoza.R;

/**
 * Network preferences.
 */
public class PrefsNetwork extends XmlPrefsBase {

	@Override
	protected final int getPreferencesXml() {
		return R.xml.prefs_network;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// The superclass loads the preference XML first. findPreference("use_data") depends on
		// that.
		super.onCreate(savedInstanceState);

		// Load in the class properties the actual preference objects.
		final CheckBoxPreference checkDataPref = 
				(CheckBoxPreference) findPreference("use_data");

		// Data usage preference click logic.
		checkDataPref.setOnPreferenceClickListener(new RoamingWarnClickListener(this));
	}
}
