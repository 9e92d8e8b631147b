/*
 * Downloads hotspot data on a background thread for the four grid quadrants around the hotspot
 * screen's center, and reports progress to the screen's markerHandler. Credentials and the server
 * address come from the default shared preferences, and the password is sent only as an MD5 hex
 * digest. Each quadrant's range is looked up in, fetched through and recorded by a DatabaseHelper.
 * The thread reads and writes fields on InfoHotspot (lastLatitude, lastLongitude, alreadyCovered,
 * serverReachable, hotspotHelper) that InfoHotspotHandler also reads. It sends one handler message
 * per quadrant processed, plus one final message when it stops early.
 */
package com.selvoza.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.GeoGrid;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;

final class HotspotUpdateThread extends Thread {
    final InfoHotspot hotspot;
    
    HotspotUpdateThread(InfoHotspot hotspot) {
        this.hotspot = hotspot;
    }

    @Override
    public final void run() {
        String sipServer = null;
        float topLeftLng, bottomRightLng, topLeftLat, bottomRightLat;
        String username, passwd;
        int fileType;
        try {
            //get info from preferences
            SharedPreferences tribInfo = PreferenceManager
                    .getDefaultSharedPreferences(hotspot);
            username = tribInfo.getString("username", "");
            passwd = tribInfo.getString("password", "");
            // Without a stored satellite address, the configured SIP server is the one checked for
            // reachability.
            sipServer = tribInfo.getString("tribapp_satellite",
                    AppConfig.sipServer);

            // The password leaves the device only as its MD5 hex digest.
            String md5Pass = Md5Hasher.md5Hex(passwd);
            String appSlug = AppConfig.appSlug;
            String keyString = AppConfig.keyString;
            //ranges of the four quadrants around the center
            float[] latLngQuadrants = GeoGrid.computeQuadrants(
                    hotspot.centerLongitude, hotspot.centerLatitude);
            // quadrant counts from 1 to 4 alongside i; the distances below are computed only for
            // quadrant 1 and carried through the remaining iterations.
            int quadrant = 0;
            float lngDistance = 0.0F;
            float latDistance = 0.0F;
            for (int i = 0; i < 4; i++) {
                quadrant++;
                // fileType stays 0 for every request this thread makes.
                fileType = 0;
                //Get ranges
                topLeftLat = latLngQuadrants[i * 4];
                bottomRightLat = latLngQuadrants[i * 4 + 1];
                topLeftLng = latLngQuadrants[i * 4 + 2];
                bottomRightLng = latLngQuadrants[i * 4 + 3];

                if (quadrant == 1) {
                    // Distance of the first quadrant's top-left corner from the corner recorded at
                    // the last download.
                    latDistance = Math.abs(topLeftLat
                                    - hotspot.lastLatitude);
                    lngDistance = Math.abs(topLeftLng
                                    - hotspot.lastLongitude);
                    Logger.debug(
                                    "InfoHotspot",
                                    "new range latitude and longitude: "
                                            + GeoGrid.formatCoord(latDistance)
                                            + " "
                                            + GeoGrid.formatCoord(lngDistance)
                                            + " Middle: " + GeoGrid.halfSpan);
                }

                // When the new corner lies within halfSpan of the last one in both latitude and
                // longitude, the area counts as already downloaded. Because the distances come
                // from quadrant 1 only, this decision is the same for all four quadrants of a
                // pass.
                if (latDistance < GeoGrid.halfSpan
                        && lngDistance < GeoGrid.halfSpan) {
                    Logger.debug("InfoHotspot", "Quadrant " + quadrant
                                    + " already covered");
                    hotspot.alreadyCovered = true;
                }else{
                    // Only quadrant 1 moves the recorded corner and clears alreadyCovered, so the
                    // later quadrants inherit its result.
                    if (quadrant == 1) {
                        hotspot.lastLatitude = topLeftLat;
                        hotspot.lastLongitude = topLeftLng;
                        hotspot.alreadyCovered = false;
                    }
                }
                if (!hotspot.alreadyCovered) {
                    //check connectivity
                    ConnectivityManager cm = (ConnectivityManager) hotspot
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean connected = (netInfo != null && netInfo.isConnected());
                    if (connected) {
                        // Reachability is checked against the SIP server address before any
                        // download for this quadrant.
                        hotspot.serverReachable = NetAccess.isNetAccessible(
                                sipServer, "https://api.voipservice.example");
                        if (hotspot.serverReachable) {
                            // A new DatabaseHelper is created for every uncovered quadrant and
                            // stored on the hotspot object.
                            hotspot.hotspotHelper = new DatabaseHelper(
                                    hotspot);
                            // Seconds since the epoch, recorded below as this range's update time.
                            long now = System.currentTimeMillis() / 1000;
                            Logger
                                    .debug(
                                            "InfoHotspot",
                                            "Trying to get new hotspots loop: "
                                                    + quadrant);
                            String[] projColumns = { "lastUpdate" };
                            // The previous update time for this exact range is passed to the
                            // download. The range is matched as text, so these strings must be
                            // built with Float.toString exactly as when the range is stored below.
                            String[] whereArgs = {
                                    Float.toString(topLeftLng),
                                    Float.toString(bottomRightLng),
                                    Float.toString(topLeftLat),
                                    Float.toString(bottomRightLat) };
                            //Get old data saved
                            String lastUpdate = hotspot.hotspotHelper
                                    .queryValue(
                                            "hotspotUpdate",
                                            projColumns,
                                            "reqTopLeftLng =? AND reqBottomRightLng =? AND reqTopLeftLat =? AND reqBottomRightLat =? ",
                                            whereArgs, null, 0);
                            //fetch the files from the server
                            boolean hotspotOk = hotspot.hotspotHelper
                                    .fetchHotspotsFromServer(
                                            AppConfig.apiUrl, appSlug, keyString, lastUpdate, topLeftLng,
                                            bottomRightLng, topLeftLat,
                                            bottomRightLat, username,
                                            md5Pass, fileType);
                            //write last download timestamp
                            if (hotspotOk) {
                                //everything downloaded fine
                                hotspot.hotspotHelper.storeHotspotRange(
                                        Float.toString(topLeftLng),
                                        Float.toString(bottomRightLng),
                                        Float.toString(topLeftLat),
                                        Float
                                                .toString(bottomRightLat),
                                        Long.toString(now), true);
                            } else {
                                //an error occurred, store the range as failed
                                hotspot.hotspotHelper.storeHotspotRange(
                                        Float.toString(topLeftLng),
                                        Float.toString(bottomRightLng),
                                        Float.toString(topLeftLat),
                                        Float
                                                .toString(bottomRightLat),
                                        Long.toString(now), false);
                            }
                        } else {
                            // An unreachable server ends the whole thread after one last message.
                            // InfoHotspotHandler reads that message with serverReachable false and
                            // closes its progress dialog.
                            hotspot.serverReachable = false;
                            Logger.warn("InfoHotspot",
                                    "No internet connection");
                            hotspot.markerHandler.sendMessage(hotspot.markerHandler
                                    .obtainMessage());
                            return;
                        }
                    } else {
                        // Without a network this quadrant is skipped, but the loop continues and
                        // the message below is still sent.
                        Logger.warn("InfoHotspot",
                                "No internet connection");
                    }
                }
                // One message per quadrant drives the handler's progress count.
                hotspot.markerHandler.sendMessage(hotspot.markerHandler
                        .obtainMessage());
            }
        } catch (Exception e) {
            // Any failure is reported like an unreachable server, so the handler still hears back
            // and closes its dialog.
            hotspot.serverReachable = false;
            hotspot.markerHandler.sendMessage(hotspot.markerHandler.obtainMessage());
        }
    }

}
