/*
 * Runs on the splash handler after NetworkWarmupThread and picks the next screen from fields set
 * on Splash: Register by default, Main for a returning user whose stored username and device id
 * match; without network it stays on the splash screen and shows a red error.
 */
package com.selvoza.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.selvoza.R;
import com.selvoza.ui.Main;
import com.selvoza.ui.Register;

/**
 * Splash navigates to:
 * - registration page if app needs registering
 * - main activity if registered
 * If the network is not available, an error message is shown instead.
 */
final class SplashNavigator implements Runnable {
	final Splash splash;
	
	SplashNavigator(Splash splash) {
		this.splash = splash;
	}
	
	@Override
	public final void run() {
		if (splash.networkOk) {
			Intent intent = new Intent(splash, Register.class);
			if (splash.launchCount > 0) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
				String username = prefs.getString("username", "");
				String deviceid = prefs.getString("deviceid", "");
				// Main needs both values present, non-empty and equal; an empty username on a
				// later launch still goes to Register.
				if (!username.equals("") && !deviceid.equals("") && username.equals(deviceid)) {
					intent = new Intent(splash, Main.class);
				}
			}
			splash.startActivity(intent);
			splash.finish();
		}
		else {
			splash.statusText.setTextColor(Color.RED);
			splash.statusText.setText(R.string.nonet);
		}
	}
}
