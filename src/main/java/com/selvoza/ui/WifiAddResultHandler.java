/*
 * Acts on the outcome of the SSID check by reading serverReachable, the coordinates and ssidStatus
 * from PrefsWifiAdd and updating its views. A free SSID hides the entry widgets and reveals the
 * register button tagged with the name. A taken current SSID re-enables the entry field. A taken
 * typed name gets only a toast. An unreachable server gives a no-connection toast.
 */
package com.selvoza.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class WifiAddResultHandler extends Handler {
	final PrefsWifiAdd add;

	 WifiAddResultHandler(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void handleMessage(final Message message) {
		try {
			if (this.add.serverReachable) {
				// Zero for both coordinates skips the ssidStatus switch, but the dialog is still
				// dismissed.
				if ((this.add.longitude == 0) && (this.add.latitude == 0)) {
					Logger.debug("PrefsWifiAdd", "longitude and latitude are still 0");
				} else {
					// WifiAddSsidCheckThread sets ssidStatus: 2 when the current SSID is taken, 4
					// when the typed one is. Cases 1 and 3 show the register button tagged with
					// the SSID.
					switch (this.add.ssidStatus) {
						case 1:
							Toast.makeText(this.add,
									this.add.getResources().getText(R.string.reg_avail), Toast.LENGTH_LONG).show();
							// Disabling ssidEdit also stops WifiAddSsidCheckThread from trying a
							// typed name later, because the thread checks isEnabled first.
							this.add.ssidEdit.setEnabled(false);
							this.add.registerHelpText.setVisibility(View.GONE);
							this.add.ssidEdit.setVisibility(View.GONE);
							this.add.nextButton.setVisibility(View.GONE);
							this.add.registerButton.setVisibility(View.VISIBLE);
							this.add.registerButton.setTag(this.add.ssid);
							break;
							
						case 2:
							/* Taken */
							this.add.registerHelpText.setVisibility(View.VISIBLE);
							this.add.registerHelpText.setText(this.add
									.getResources().getText(R.string.wifi_reg_needuniq));
							this.add.ssidEdit.setVisibility(View.VISIBLE);
							// The field is re-enabled so that the next check can pick up a typed
							// SSID and return status 3 or 4.
							this.add.ssidEdit.setEnabled(true);
							break;
							
						case 3:
							Toast.makeText(this.add,
									this.add.getResources().getText(R.string.reg_avail), Toast.LENGTH_LONG).show();
							// Unlike case 1, this case writes the typed name into ssidText, since
							// WifiAddSsidCheckThread replaced ssid with it.
							this.add.ssidText.setText(this.add.ssid);
							this.add.ssidEdit.setEnabled(false);
							this.add.registerHelpText.setVisibility(View.GONE);
							this.add.ssidEdit.setVisibility(View.GONE);
							this.add.nextButton.setVisibility(View.GONE);
							this.add.registerButton.setVisibility(View.VISIBLE);
							this.add.registerButton.setTag(this.add.ssid);
							
							break;
							
						case 4:
							/* Taken */
							Toast.makeText(this.add,
									this.add.getResources().getText(R.string.wifi_reg_notavail), Toast.LENGTH_LONG).show();
							// ssidEdit stays enabled, as the thread requires for status 4, so the
							// user can type another name and check again.
							break;
							
						default:
							// Any ssidStatus outside 1 to 4 only logs, and the views stay
							// unchanged.
							Logger.debug("PrefsWifiAdd", "something wrong with ssid process");
							break;
					}
				}
				
			} else {
				/* Connection not established */
				Toast.makeText(this.add,
						this.add.getResources().getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG).show();
			}
			
			this.add.ssidCheckDialog.dismiss();
			
		} catch (final Exception e) {}
	}
}
