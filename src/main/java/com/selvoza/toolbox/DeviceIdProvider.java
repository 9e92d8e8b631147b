/*
 * Builds a device identifier from the first usable source in order: a stored value, the wifi MAC
 * address, the telephony device id, ANDROID_ID and finally a random value; getDeviceId then
 * prefixes the result with "15".
 */
package com.selvoza.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;

/**
 * Initialize a unique device id based on following priority:
 * MAC address
 * TELEPHONY id
 * ANDROID id
 * GENERATED
 */
public final class DeviceIdProvider {
	public static String getDeviceId(Context context ) {
		return "15" + resolveDeviceId(context);
	}
	
	private static String resolveDeviceId(Context context){
		SharedPreferences prefs = context.getSharedPreferences("zenitalk_id", Context.MODE_PRIVATE);
		// A value stored under this key is returned as is; only the random fallback below writes
		// it.
		String macAddress = prefs.getString("zenitalk_id", null);
		if (macAddress == null) {
			try {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				// Any failure reading the wifi info leaves macAddress null, which sends it on to
				// the telephony fallback.
				macAddress = info.getMacAddress();
			}
			catch (Exception _ex) {
			}
			
			// These fixed addresses are treated like a missing MAC and fall through to the
			// telephony id.
			if ((macAddress == null)||
					(macAddress.equalsIgnoreCase("00:0c:e7:09:00:00")) ||
					(macAddress.equalsIgnoreCase("00:90:4C:C5:00:34")) ||
					(macAddress.equalsIgnoreCase("00:90:4c:c5:12:38")) || 
					(macAddress.equals("00:00:00:00:00:00")) ||
					(macAddress.equals("02:00:00:00:00:00"))){
				final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice = tManager.getDeviceId();
				macAddress = tmDevice;
				// A null or all-zero telephony id falls through to ANDROID_ID, and a null or
				// rejected ANDROID_ID to the random value.
				if ((tmDevice == null)||(tmDevice.equals("000000000000000"))){
					String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					macAddress = android_id;
					if ((android_id == null)||(android_id.equalsIgnoreCase("9774d56d682e549c"))) {
						SecureRandom sr = new SecureRandom();
						long randDeviceId = sr.nextLong();
						// Hex of a random long followed by "zzz", saved so later calls return the
						// same id from the preferences.
						macAddress = Long.toHexString(randDeviceId) + "zzz";
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("zenitalk_id", macAddress);
						editor.commit();
					}
				}
			}
			else {
				// Colons become X, so 01:23:45:67:89:ab yields 01X23X45X67X89Xab.
				macAddress = macAddress.replaceAll(":","X");
			}
		}
		
		return macAddress;
	}
}
