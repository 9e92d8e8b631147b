package com.selvoza.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoza.R;

final class WifiListDeleteHandler extends Handler {
	final PrefsWifiList list;

	 WifiListDeleteHandler(final PrefsWifiList owner) {
		this.list = owner;
	}

	@Override
	public void handleMessage(final Message message) {
		try {
			// serverReachable false means no connection. Otherwise deleted true reports deletion and
			// returns to PrefsWifi, and false reports an error.
			if (this.list.serverReachable) {
				if (this.list.deleted) {
					Toast.makeText(this.list, R.string.wifi_hotspot_was_deleted, Toast.LENGTH_LONG).show();
					this.list.finish();
					this.list.startActivity(new Intent(this.list, PrefsWifi.class));
					
				} else {
					Toast.makeText(this.list, R.string.error_during_action, Toast.LENGTH_LONG).show();
				}
			} else {
				/* Connection not established */
				Toast.makeText(this.list,
						this.list.getResources().getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG).show();
			}
			
			// Dismissed after every outcome unless an earlier call throws.
			this.list.progressDialog.dismiss();
			
		} catch (final Exception e) {}
	}
}
