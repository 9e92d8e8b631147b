/*
 * Handles two broadcasts in one receiver and tells them apart by action. The app's own
 * "TribMConnectionClosed" shows a long toast, and any other intent is treated as a connectivity
 * change.
 */
package com.selvoza.im.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * TribMService registers it for connectivity changes: with no network left it stops the service.
 * The IM screens register it for "TribMConnectionClosed": it tells the user the IM connection is
 * closed.
 */
public class ConnectionClosedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("ConnectionClosed", "onReceive(): " + intent.getAction());
		if ("TribMConnectionClosed".equals(intent.getAction())) {
			Toast.makeText(context, R.string.im_connection_closed, Toast.LENGTH_LONG).show();
		} else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			Intent imIntent = new Intent();
			// Names the service by explicit package and class, so stopService reaches it without
			// an intent filter.
			imIntent.setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService"));
			context.stopService(imIntent);
		}
	}
}
