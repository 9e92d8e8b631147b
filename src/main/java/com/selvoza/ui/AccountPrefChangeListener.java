/*
 * Recomputes, on each account preference change, whether the username and password are blank once
 * spaces are stripped, and stores both flags on the owning PrefsAccount.
 */
package com.selvoza.ui;

import android.preference.Preference;

import com.selvoza.toolbox.Logger;

final class AccountPrefChangeListener implements Preference.OnPreferenceChangeListener {
	final PrefsAccount account;

	 AccountPrefChangeListener(final PrefsAccount owner) {
		this.account = owner;
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		Logger.trace("PrefsAccount", "onPreferenceChange()");
		// The stored texts are read rather than newValue, so the preference being changed still
		// gives its previous value here.
		final String username = this.account.usernamePref.getText().replace(" ", "");
		final String password = this.account.passwordPref.getText().replace(" ", "");
		this.account.usernameEmpty = username.length() == 0;
		this.account.passwordEmpty = password.length() == 0;
		// Returning true lets the framework persist newValue.
		return true;
	}
}
