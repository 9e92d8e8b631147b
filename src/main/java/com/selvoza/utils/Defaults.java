/*
 * The constructor stores the context in a static field that createDefaultValues reads, so a
 * Defaults must be constructed before that static call.
 */
package com.selvoza.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Writes the first-launch default preferences, those that the preference screens declare.
 */
public final class Defaults {

	private static Context context;

	public Defaults(Context context) {
		Defaults.context = context;
	}

	public static void createDefaultValues() {
		Logger.trace("Defaults", "+createDefaultValues");
		// setDefaultValues fills only keys that have no value yet; readAgain true makes each file
		// be read even if defaults were applied before.
		PreferenceManager.setDefaultValues(context, R.xml.preferences_account, true);
		PreferenceManager.setDefaultValues(context, R.xml.prefs_network, true);
		PreferenceManager.setDefaultValues(context, R.xml.prefs_advanced, true);
	}
}
