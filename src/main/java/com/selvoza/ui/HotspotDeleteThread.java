package com.selvoza.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;

/**
 * Deletes one hotspot on a worker thread: it checks that the server is reachable, then calls
 * DatabaseHelper.deleteHotspot with the stored credentials. It writes serverReachable and deleted
 * on the PrefsWifiList and then signals its uiHandler with message 0, which the activity reads.
 */
final class HotspotDeleteThread extends Thread {
	final PrefsWifiList wifiList;
    private final String hotspotName;

    HotspotDeleteThread(PrefsWifiList wifiList, String hotspotName) {
        super();
        this.wifiList = wifiList;
        this.hotspotName = hotspotName;
    }

    @Override
    public final void run() {
        try {
            // The PrefsWifiList activity serves as the Context for its default preferences.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.wifiList);
            // Uses a saved "tribapp_satellite" host, or AppConfig.sipServer when none was saved.
            String satelliteHostname = sp.getString("tribapp_satellite", AppConfig.sipServer);
            String restUrl = AppConfig.apiUrl;
            this.wifiList.serverReachable = NetAccess.isNetAccessible(
                satelliteHostname, restUrl);
            if (this.wifiList.serverReachable) {
                String applicationName = AppConfig.appSlug;
                String authkey = AppConfig.keyString;
                String username = sp.getString("username", "");
                // The stored password is hashed here; deleteHotspot sends it as given.
                String password = Md5Hasher.md5Hex(sp.getString("password", ""));
                // Built only to set DatabaseHelper's static context, which the static
                // deleteHotspot uses for its local delete.
                new DatabaseHelper(this.wifiList);
                this.wifiList.deleted = DatabaseHelper.deleteHotspot(restUrl, applicationName,
                    authkey, username, password, this.hotspotName);
            } else {
                this.wifiList.serverReachable = false;
            }
            // Sent on every path, including after an exception. There deleted keeps its earlier
            // value.
            this.wifiList.uiHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            this.wifiList.uiHandler.sendEmptyMessage(0);
        }
    }
}
