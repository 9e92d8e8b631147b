/*
 * Lets each preference screen subclass name only its XML resource, which onCreate loads after the
 * superclass setup.
 */
package com.selvoza.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference screen that loads the preference XML its subclass names.
 */
public abstract class XmlPrefsBase extends PreferenceActivity {

	/**
	 * Must return a valid preference XML resource id. It is read once per onCreate.
	 */
	protected abstract int getPreferencesXml();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(getPreferencesXml());
	}
}
