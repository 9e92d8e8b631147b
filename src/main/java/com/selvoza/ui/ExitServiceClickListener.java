/*
 * Shows a long stop-service toast, then runs PrefsExit.confirmExit on a new thread through
 * ExitServiceRunnable, so the click handler returns at once.
 */
package com.selvoza.ui;

import android.view.View;
import android.widget.Toast;

import com.selvoza.R;

final class ExitServiceClickListener implements View.OnClickListener {
	final PrefsExit exit;

	 ExitServiceClickListener(final PrefsExit owner) {
		this.exit = owner;
	}

	@Override
	public void onClick(final View view) {
		Toast.makeText(exit, R.string.stopservicemsg, Toast.LENGTH_LONG).show();
		new Thread(new ExitServiceRunnable(this)).start();
	}
}
