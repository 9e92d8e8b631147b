/*
 * Handles a button tap on the AddFriendWifi screen by building a WPA/WPA2 pre-shared-key
 * configuration for the activity's ssid and handing it to the system WifiManager. A toast reports
 * whether the system accepted the network, and the screen closes either way.
 */
package com.selvoza.ui;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;

final class AddWifiClickListener implements android.view.View.OnClickListener
{

    AddWifiClickListener(AddFriendWifi activity)
    {
        wifi = activity;
    }

    public final void onClick(View view)
    {
        WifiConfiguration wificonfiguration = new WifiConfiguration();
        // WifiConfiguration expects a plain SSID wrapped in double quotes, so an ssid of MyNet is
        // stored as "MyNet" with the quote characters included.
        wificonfiguration.SSID = "\"".concat(wifi.ssid).concat("\"");
        
        
        // The network is only saved with a disabled status; nothing here calls enableNetwork, so
        // the device does not switch to it.
        wificonfiguration.status = WifiConfiguration.Status.DISABLED;
        wificonfiguration.priority = 40;
        wificonfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wificonfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wificonfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wificonfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wificonfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wificonfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wificonfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        
        // The key is stored as a quoted string, the form WifiConfiguration uses for an ASCII
        // passphrase.
        wificonfiguration.preSharedKey = "\"UNSPECIFIED\"";
        // addNetwork returns -1 when the system rejects the configuration and otherwise the new
        // network id, which this code does not keep.
        if (((WifiManager) wifi.getSystemService(Context.WIFI_SERVICE)).addNetwork(wificonfiguration) == -1)
            Toast.makeText(wifi, R.string.failed_to_add_wifi_to_network_list, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(wifi, R.string.wifi_added_to_network_list, Toast.LENGTH_LONG).show();
        // Runs after either toast, so a failed add also closes the screen.
        wifi.finish();
    }

    final AddFriendWifi wifi;
}
