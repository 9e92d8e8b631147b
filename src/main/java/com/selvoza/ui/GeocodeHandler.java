/*
 * Applies the result of an address search to the InfoHotspot map screen. The message contents are
 * unused; the handler reads serverReachable and foundAddresses, which must be set on the activity
 * before the message is sent. A found address recenters the map and starts a hotspot search, an
 * empty result shows an alert, and an unreachable server shows a toast.
 */
package com.selvoza.ui;

import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.selvoza.R;

final class GeocodeHandler extends Handler {

    GeocodeHandler(InfoHotspot infohotspot) {
        hotspot = infohotspot;
    }

    public final void handleMessage(Message message) {
        // A true serverReachable flag is the path where a search result is used. A false flag shows the
        // no-internet toast.
        if (hotspot.serverReachable) {
            if (hotspot.foundAddresses != null
                    && hotspot.foundAddresses.size() > 0) {
                // Only the first returned address is used, even when several match.
                hotspot.centerLatitude = (float) ((Address) hotspot.foundAddresses
                        .get(0)).getLatitude();
                hotspot.centerLongitude = (float) ((Address) hotspot.foundAddresses
                        .get(0)).getLongitude();
                // GeoPoint takes integer microdegrees, so a latitude of 48.5 becomes 48500000.
                GeoPoint gp = new GeoPoint(
                        (int) (hotspot.centerLatitude * 1E6),
                        (int) (hotspot.centerLongitude * 1E6));
                hotspot.mapView.getController().setCenter(gp);
                // lastCenter records the new center so the activity can tell where the map was
                // last placed.
                hotspot.lastCenter = gp;
                hotspot.showProgressDialog();
                // The progress dialog is shown before the hotspot search starts.
                hotspot.startHotspotSearch();
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hotspot);
                builder.setIcon(0);
                builder.setTitle(hotspot.getResources().getString(
                        R.string.failed_to_find_address));
                builder.setPositiveButton(R.string.OkButton, null);
                builder.setMessage(hotspot.getResources().getString(
                        R.string.address_not_found_try_again));
                builder.create().show();
            }
        } else {
            Toast.makeText(
                    hotspot,
                    hotspot.getResources()
                            .getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
        // Runs on every path, so the search dialog closes whether the search succeeded, found
        // nothing or had no connection.
        hotspot.searchDialog.dismiss();
    }

    final InfoHotspot hotspot;
}
