/*
 * Supplies R.xml.prefs_advanced as the preferences resource for XmlPrefsBase.
 */
package com.selvoza.ui;

import com.selvoza.R;

/**
 * Advanced features settings.
 */
public class PrefsAdvanced extends XmlPrefsBase {
	@Override
	protected final int getPreferencesXml() {
		return R.xml.prefs_advanced;
	}
}
