package com.selvoza.ui;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;

final class AddWifiClickListener implements android.view.View.OnClickListener
{

    AddWifiClickListener(AddFriendWifi aaddfriendwifi)
    {
        wifi = aaddfriendwifi;
    }

    public final void onClick(View view)
    {
        WifiConfiguration wificonfiguration = new WifiConfiguration();
        // WifiConfiguration expects a text SSID wrapped in double quotes. The pre-shared key below
        // is quoted the same way.
        wificonfiguration.SSID = "\"".concat(wifi.ssid).concat("\"");
        
        
        wificonfiguration.status = 1;
        wificonfiguration.priority = 40;
        wificonfiguration.allowedAuthAlgorithms.set(0);
        wificonfiguration.allowedProtocols.set(1);
        wificonfiguration.allowedProtocols.set(0);
        wificonfiguration.allowedKeyManagement.set(1);
        wificonfiguration.allowedPairwiseCiphers.set(2);
        wificonfiguration.allowedPairwiseCiphers.set(1);
        wificonfiguration.allowedGroupCiphers.set(3);
        wificonfiguration.allowedGroupCiphers.set(2);
        
        wificonfiguration.preSharedKey = (new StringBuilder("\"")).append("UNSPECIFIED").append("\"").toString();
        // addNetwork returns -1 when the network cannot be added. The screen is finished whether
        // or not it worked.
        if (((WifiManager) wifi.getSystemService("wifi")).addNetwork(wificonfiguration) == -1)
            Toast.makeText(wifi, R.string.failed_to_add_wifi_to_network_list, 1).show();
        else
            Toast.makeText(wifi, R.string.wifi_added_to_network_list, 1).show();
        wifi.finish();
    }

    final AddFriendWifi wifi;
}
