/*
 * Reads the stored registration state and username from the default shared preferences. When
 * registered, it opens AppConfig.orderUrl with the username appended; otherwise it shows a toast.
 * It finishes in every case, so it never shows a screen of its own.
 */
package com.selvoza.ui.buy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Opens the order page for this account in the browser, then closes.
 */
public class BuyPaypalAccount extends Activity {

	static String logTag = "BuyPaypalAccount";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, "buyPaypal()");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final String accountRegistered = prefs.getString("accregistered", "");
		// There are three cases. "noreg" is a known unregistered account and "reg" a registered
		// one. Anything else, including no value, is an unknown state and is shown as a connection
		// problem.
		if (accountRegistered.equals("noreg")) {
			Logger.debug(logTag, "account not found");
			Toast.makeText(this, R.string.invalid_login_info, Toast.LENGTH_LONG).show();
		} else if (accountRegistered.equals("reg")) {
			final String username = prefs.getString("username", "");
			// An empty username counts as an invalid login even when the account is marked
			// registered.
			if (!username.equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.orderUrl + username)));
			} else {
				Toast.makeText(this, R.string.invalid_login_info, Toast.LENGTH_LONG).show();
			}
		} else {
			Logger.debug(logTag, "not sure if registered");
			Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
