/*
 * Reacts to network status broadcasts by deciding whether to start SipService. Two preferences
 * gate it: the auto-start flag from the default preferences and the "fexited" flag from the
 * private "tribapp_nb_launches" file. When auto-start is on and fexited is false, the NetworkInfo
 * in the broadcast extras is checked. The service starts only for a connected Wi-Fi network, or
 * for a connected mobile network while use_data allows it.
 */
package com.selvoza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.selvoza.toolbox.Logger;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {
	private SharedPreferences preferences = null;
	
	@Override	
	public void onReceive(Context context, Intent intent) {
		Bundle extras;
		
		Logger.debug("NetworkStatusChangedReceiver", "net status changed");
		
		// Retrieve our parameters
		SharedPreferences appprefs = context.getSharedPreferences("tribapp_nb_launches", Context.MODE_PRIVATE);
		
		// fexited comes from the private "tribapp_nb_launches" file, the auto-start flag from the
		// network preferences (PrefsNetwork); both default to false when absent.
		Boolean fexited = appprefs.getBoolean("tribapp_fexited", false);
		
		Boolean autoStart = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("trib_start_with_wifi", false);
		
		// Auto-start is checked first, so when it is off neither the intent nor the network state
		// is inspected.
		if (!autoStart) {
			Logger.debug("NetworkStatusChangedReceiver", "no autostart");
			return;
		}

		// A true fexited flag makes the receiver leave the service alone even though auto-start is
		// on.
		if (fexited) {
			Logger.debug("NetworkStatusChangedReceiver", "net status changed: don't move");
		} else {
			// The app should be managed !
			Logger.debug("NetworkStatusChangedReceiver", "net status changed: move");

			extras = intent.getExtras();
			// The broadcast is expected to carry its NetworkInfo under the "networkInfo" extra.
			NetworkInfo netInfo = (NetworkInfo) extras.get("networkInfo");
			// The field is reassigned on every broadcast and only read within this call.
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			if(netInfo.getState() == State.CONNECTED) {
				Boolean alreadyUseWifi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
				// use_data defaults to true, so mobile data counts as allowed unless the user has
				// turned it off.
				Boolean alreadyUseData = netInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
						preferences.getBoolean("use_data", true);
				
				// A connected network of any other type, or mobile data with use_data false, falls
				// through to the not-authorized branch.
				if(alreadyUseWifi || alreadyUseData) {
					Logger.debug("NetworkStatusChangedReceiver",
							"net up (wifi=" +Boolean.toString(alreadyUseWifi) + ","
							+"data="+Boolean.toString(alreadyUseData) +"), starting SIP svc");
					context.startService(new Intent(context, SipService.class));
				} else {
					Logger.debug("NetworkStatusChangedReceiver", "net up but not auth to cnx");
				}
			} else {
				Logger.debug("NetworkStatusChangedReceiver", "net not up");
			}
		}
	}

}
