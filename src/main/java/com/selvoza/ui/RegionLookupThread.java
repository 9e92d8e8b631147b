/*
 * Geocodes the searched address on a background thread for InfoHotspot. It first checks that the
 * server from the stored satellite setting, or the configured SIP server, is reachable. It then
 * always sends empty message 0 to searchHandler, so the screen hears back whether results were
 * found, the server was unreachable or an exception occurred.
 */
package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.NetAccess;

/**
 * Thread that looks up the region for the address provided.
 */
final class RegionLookupThread extends Thread {
    final InfoHotspot hotspot;
    private final String address;

    RegionLookupThread(InfoHotspot hotspot, String address) {
        this.hotspot = hotspot;
        this.address = address;
    }
    /**
     * Run executed by the thread.
     */
    public final void run() {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(hotspot);
            String sipServer = settings.getString("tribapp_satellite",
                    AppConfig.sipServer);
            hotspot.serverReachable = NetAccess.isNetAccessible(sipServer, "https://api.voipservice.example");
            if (hotspot.serverReachable) {
                // Makes up to five attempts of at most three results each, pausing one second
                // after each empty result, including after the last try, so a failing lookup waits
                // about five seconds.
                for (int i = 0; i < 5; i++) {
                    Logger.debug("InfoHotspot",
                            "Trying to find the region, nb tries: "
                                    + i);
                    hotspot.foundAddresses = hotspot.geocoder
                            .getFromLocationName(address, 3);

                    if (hotspot.foundAddresses != null
                            && hotspot.foundAddresses.size() != 0) {
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                }
            } else {
                hotspot.serverReachable = false;
            }
            hotspot.searchHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            hotspot.searchHandler.sendEmptyMessage(0);
        }
    }
}
