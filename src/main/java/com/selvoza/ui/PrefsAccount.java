package com.selvoza.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.selvoza.R;
import com.selvoza.toolbox.CredentialsCreator;
import com.selvoza.toolbox.Logger;

/**
 * Account username and password settings.
 */
public class PrefsAccount extends PreferenceActivity {

	EditTextPreference usernamePref;
	EditTextPreference passwordPref;
	/**
	 * This is initialised with the activity itself and used as the preferences context in
	 * newCredentials.
	 */
	Context context = this;
	Boolean usernameEmpty;
	Boolean passwordEmpty;

	/**
	 * Flags the account info as changed and saves the new credentials.
	 */
	static void newCredentials(final PrefsAccount account, final String username, final String password) {
		Logger.info("PrefsAccount", "newCredentials(): " + username);
		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(account.context).edit();
		// commit() writes synchronously, so the flag is stored before the credentials are saved.
		editor.putBoolean("info_just_changed", true);
		editor.commit();
		Logger.debug("PrefsAccount", "info_just_changed set to true");
		new CredentialsCreator().setCredentials(username, password, account.context);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logger.info("PrefsAccount", "onCreate()");

		// Load resources (with ID's, to be able to access from the
		// ClickListener).
		addPreferencesFromResource(R.xml.preferences_account);

		// Load in the class properties the actual preference objects.
		usernamePref = (EditTextPreference) findPreference("username");
		passwordPref = (EditTextPreference) findPreference("password");

		// Get the values (don't want any spaces anywhere).
		final String username = usernamePref.getText().replace(" ", "");
		final String password = passwordPref.getText().replace(" ", "");

		// All spaces are removed from both values, e.g. " a b " becomes "ab", so an entry of only
		// spaces counts as empty below.
		Logger.debug("PrefsAccount", "username is/was: " + username + ".");

		// These flags reflect the stored values at creation time only.
		usernameEmpty = (username.length() == 0);
		passwordEmpty = (password.length() == 0);

		Logger.debug("PrefsAccount",
				"username is/was empty: " + usernameEmpty.toString());
		Logger.debug("PrefsAccount",
				"psw is/was empty: " + passwordEmpty.toString());

		final Preference button = findPreference("customPref");

		// The same preference gets both a click and a change listener, and each is given this
		// activity.
		button.setOnPreferenceClickListener(new AccountSaveClickListener(this));
		button.setOnPreferenceChangeListener(new AccountPrefChangeListener(this));
	}
}
