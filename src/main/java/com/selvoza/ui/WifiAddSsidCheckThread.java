package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.NetAccess;

final class WifiAddSsidCheckThread extends Thread {
	final PrefsWifiAdd add;

	 WifiAddSsidCheckThread(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void run() {
		try {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.add);
			// Falls back to AppConfig.sipServer when "tribapp_satellite" is unset.
			final String proxy = prefs.getString("tribapp_satellite", AppConfig.sipServer);
			this.add.registrationStarted = NetAccess.isNetAccessible2(proxy, "https://rem.example");
			
			if(this.add.registrationStarted) {
				PrefsWifiAdd.access$400();

				Logger.trace("PrefsWifiAdd", "current SSID unavail");
				// Attempts becomes 2, and becomes 4 only when the SSID field is enabled and
				// non-empty.
				this.add.attempts = 2;
				
				/* Retry with the SSID typed by the user */
				if (this.add.ssidEdit.isEnabled() && !this.add.ssidEdit.getText().toString().equals("")) {
					this.add.ssid = this.add.ssidEdit.getText().toString();
					Logger.trace("PrefsWifiAdd", "new ssid proposed: " + this.add.ssid);

					PrefsWifiAdd.access$400();
					Logger.trace("PrefsWifiAdd", "not avail");
					this.add.attempts = 4;
				}
			} else {
				this.add.registrationStarted = false;
			}

			// Message 0 is always sent unless something before it throws.
			this.add.uiHandler.sendEmptyMessage(0);
			
		} catch (Exception e) {}
	}
}
