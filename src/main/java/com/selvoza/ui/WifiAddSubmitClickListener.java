/*
 * Opens an indeterminate progress dialog that the user cannot cancel, starts
 * PrefsWifiAdd.registerNewHotspot, and hides the register button so it cannot be pressed twice.
 * The dialog is stored on PrefsWifiAdd for WifiAddDoneHandler to dismiss.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.selvoza.R;

final class WifiAddSubmitClickListener implements View.OnClickListener {
	final PrefsWifiAdd add;

	 WifiAddSubmitClickListener(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void onClick(final View view) {
		this.add.progressDialog = ProgressDialog.show(this.add,
				this.add.getResources().getString(R.string.menu_register_wifi),
				this.add.getResources().getString(R.string.registering2), true, false);
		PrefsWifiAdd.registerNewHotspot(this.add);
		this.add.registerButton.setVisibility(View.GONE);
	}
}
