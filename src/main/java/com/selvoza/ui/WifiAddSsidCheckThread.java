/*
 * Runs the SSID availability check off the UI thread. It tests whether the configured server is
 * reachable, writes serverReachable and ssidStatus on PrefsWifiAdd, and then sends message 0 to
 * goNextHandler so that the handler can update the UI from those fields.
 */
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
			// A saved "tribapp_satellite" value overrides AppConfig.sipServer as the address given
			// to the reachability check.
			final String proxy = prefs.getString("tribapp_satellite", AppConfig.sipServer);
			this.add.serverReachable = NetAccess.isNetAccessible(proxy, "https://rem.example");
			
			if(this.add.serverReachable) {
				if (PrefsWifiAdd.isUniqueSsid(this.add)) {
					this.add.ssidStatus = 1;
				} else {
					Logger.trace("PrefsWifiAdd", "current SSID unavail");
					// ssidStatus becomes 2; with a typed SSID in the enabled field, 3 when that one is
					// free, 4 when it is taken too.
					this.add.ssidStatus = 2;
				
					/* Retry with the SSID typed by the user */
					if (this.add.ssidEdit.isEnabled() && !this.add.ssidEdit.getText().toString().equals("")) {
						// Replaces add.ssid, so the second isUniqueSsid call checks the typed name
						// instead of the current one.
						this.add.ssid = this.add.ssidEdit.getText().toString();
						Logger.trace("PrefsWifiAdd", "new ssid proposed: " + this.add.ssid);

						this.add.ssidStatus = PrefsWifiAdd.isUniqueSsid(this.add) ? 3 : 4;
						Logger.trace("PrefsWifiAdd", "ssidStatus: " + this.add.ssidStatus);
					}
				}
			} else {
				this.add.serverReachable = false;
			}

			// Sent on both the reachable and unreachable paths; an exception before this line
			// means no message is sent.
			this.add.goNextHandler.sendEmptyMessage(0);
			
		} catch (Exception e) {}
	}
}
