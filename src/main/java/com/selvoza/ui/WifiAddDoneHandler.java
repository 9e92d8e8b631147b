/*
 * Reports the end of hotspot registration using the serverReachable and registered flags on
 * PrefsWifiAdd. A success shows a toast, finishes PrefsWifiAdd and opens PrefsWifi. A failure or a
 * lost connection only shows a toast.
 */
package com.selvoza.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;

final class WifiAddDoneHandler extends Handler {
	final PrefsWifiAdd add;

	 WifiAddDoneHandler(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void handleMessage(final Message message) {
		try {
			if (this.add.serverReachable) {
				// registered holds the result written by WifiAddRegisterThread.
				if (this.add.registered) {
					Toast.makeText(this.add, R.string.wifi_hotspot_was_registered, Toast.LENGTH_LONG).show();
					this.add.finish();
					this.add.startActivity(new Intent(this.add, PrefsWifi.class));
					
				} else {
					Toast.makeText(this.add, R.string.failed_to_register_wifi_hotspot, Toast.LENGTH_LONG).show();
				}
			} else {
				/* Connection not established */
				Toast.makeText(this.add,
						this.add.getResources().getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG).show();
			}
			
			// Closes the progress dialog that WifiAddSubmitClickListener opened, after whichever
			// branch ran.
			this.add.progressDialog.dismiss();
			
		} catch (final Exception e) {}
	}
}
