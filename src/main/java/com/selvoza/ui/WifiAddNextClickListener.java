/*
 * Next button of PrefsWifiAdd. When online it runs goNext, shows a progress dialog, and then runs
 * processGoNext; when offline it shows only a toast.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;

final class WifiAddNextClickListener implements View.OnClickListener {
	final PrefsWifiAdd add;
	
	 WifiAddNextClickListener(final PrefsWifiAdd owner) {
		this.add = owner;
	}

	@Override
	public void onClick(final View view) {
		// Offline gives only a long toast. Online, a modal progress dialog (indeterminate, not
		// cancelable) is shown between the two PrefsWifiAdd calls.
		if(add.isOnline()) {
			PrefsWifiAdd.goNext(this.add);
			// The dialog is kept in ssidCheckDialog on the owner, so it can be dismissed from
			// there once the work ends.
			this.add.ssidCheckDialog = ProgressDialog.show(this.add, 
					add.getResources().getString(R.string.menu_register_wifi) , 
					add.getResources().getString(R.string.login_login_progress), 
					true,
				false);

			PrefsWifiAdd.processGoNext(this.add);
			
		} else {
			/* Connection not established */
			Toast.makeText(this.add, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		}
	}
}
