/*
 * On a click, takes the username and password with all spaces removed, passes them to
 * PrefsAccount.newCredentials, then starts Main with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.preference.Preference;

import com.selvoza.toolbox.Logger;

final class AccountSaveClickListener implements Preference.OnPreferenceClickListener {
	final PrefsAccount account;
	
	 AccountSaveClickListener(final PrefsAccount owner) {
		this.account = owner;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		Logger.trace("PrefsAccount", "onPreferenceClick()");
		final String username = this.account.usernamePref.getText().replace(" ", "");
		final String password = this.account.passwordPref.getText().replace(" ", "");
		
		// newCredentials runs before Main is started; a typed " jo hn " arrives as "john".
		PrefsAccount.newCredentials(this.account, username, password);
		Logger.debug("PrefsAccount", "goto main");
		
		final Intent intent = new Intent(this.account.context, Main.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing Main.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The activity is started from the PrefsAccount itself; returning true marks the click as
		// handled.
		this.account.startActivity(intent);
		return true;
	}
}
