/*
 * Wraps Android's Geocoder with a connectivity check and up to five attempts, returning the last
 * address list it got.
 */
package com.selvoza.toolbox;

import android.content.Context;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Locale;

/**
 * Reusable Tool - Geocoding
 */
public final class Geocoding {
	static public List reverseGeocode(Context context, double lat, double lng, int retryDelay) {
		String tag = "GeoAddress";
		
		Geocoder geoCoder = new Geocoder(context,  Locale.getDefault());
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// Without an active connected network the method returns null without calling the
		// Geocoder.
		if (info == null || !info.isConnected()) {
			Logger.warn(tag, "No internet connection");
			return null;
		}
		
		List addrList = null;
		
		// Each attempt either gets a non-empty list, which sets tries to 5 and ends the loop, or
		// sleeps retryDelay ms before the next; with retryDelay 1000 and no result this waits
		// about five seconds in all.
		for(int tries = 0; tries < 5; tries++) 
		{
			try
			{
				Logger.debug(tag, "Trying to find the region from lat and lng"
						+ ", nb tries: " + tries);
				
				addrList = geoCoder.getFromLocation(lat, lng, 1);
				if (addrList != null) {		
					if (addrList.size() != 0) {
						tries = 5;	
					} else {
						Thread.sleep(retryDelay);
					}
				}
				else {
					Thread.sleep(retryDelay);
				}
			}
			catch (Exception ex) {
				// An exception, including an interrupted sleep, is logged and the next attempt
				// starts without sleeping.
				Logger.warn(tag, "Geocoder failed: " + ex);
			}
		}
		
		// May be null or an empty list when all five attempts fail.
		return addrList;
	}
	
	static public List forwardGeocode(Context context, String location) {
		String tag = "GeoAddress";
		
		Geocoder geoCoder = new Geocoder(context,  Locale.getDefault());
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Logger.warn(tag, "No internet connection");
			return null;
		}
		
		List addrList = null;
		
		for(int tries = 0; tries < 5; tries++) 
		{
			try
			{
				Logger.debug(tag, "Trying to find the region from location name"
						+ ", nb tries: " + tries);
				
				// Asks for up to 5 matches; the retry loop matches reverseGeocode but with a fixed
				// 500 ms delay.
				addrList = geoCoder.getFromLocationName(location, 5);
				if (addrList != null) {		
					if (addrList.size() != 0) {
						tries = 5;	
					} else {
						Thread.sleep(500);
					}
				}
				else {
					Thread.sleep(500);
				}
			}
			catch (Exception ex) {
				Logger.warn(tag, "Geocoder failed: " + ex);
			}
		}
		
		return addrList;
	}
}
