/*
 * Shows a screen for adding a Wi-Fi network named by the launching intent. It reads the "ssid"
 * extra and an optional "address" extra, checks whether a network with that SSID is already
 * configured on the device, and shows a notice only in that case. The confirm button gets an
 * AddWifiClickListener built with this activity.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

import java.util.List;

public class AddFriendWifi extends Activity {
	
	/**
	 * Kept as a field rather than a local, and set only when the "ssid" extra is present.
	 */
	String ssid;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Logger.info("AddFriendWifi", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_wifi); 
		LinearLayout ll=(LinearLayout)findViewById(R.id.lin_main);
		ll.setBackgroundResource(AppConfig.blueColorsRes); 
		Bundle extras = getIntent().getExtras(); 
		// Without extras or an ssid, onCreate returns early. The layout stays on screen, but its
		// texts are not filled in and the confirm button has no listener.
		if (extras == null) { 
			Logger.error("AddFriendWifi", "no extra!"); return;
		}
		ssid = extras.getString("ssid"); 
		if (ssid==null){
			Logger.error("AddFriendWifi", "no ssid!");
			return;
		}
		String address = extras.getString("address");
		if (address==null) address ="";				
		boolean connected=false;
		
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		List<WifiConfiguration> wc = wm.getConfiguredNetworks();
		// WifiConfiguration stores SSIDs wrapped in double quotes, so the name is quoted before
		// comparing; for example, MyNet becomes "MyNet".
		String ssidString="\"".concat(ssid).concat("\"");
		// getConfiguredNetworks can return null, for example while Wi-Fi is off. In that case the
		// scan is skipped and connected stays false.
		if (wc != null) {
		for (int i=0;i<wc.size();i++) {
			if (ssidString.equals(wc.get(i).SSID)){
				connected=true; break;
			}				
		}
		}
		
		
		TextView tv= (TextView)findViewById(R.id.tex_ssidExists);							
		// When no match is found, the notice is removed from the layout with GONE instead of being
		// left as empty text.
		if (connected){
			tv.setText(getResources().getString(R.string.same_ssid_wifi_network_list));
		}else{
			tv.setVisibility(View.GONE);
		}
		TextView ssidTextView= (TextView)findViewById(R.id.ssid);
		
		TextView addressTextView= (TextView)findViewById(R.id.address);
		ssidTextView.setText(getString(R.string.ssid)+": "+ssid);
		addressTextView.setText(address);			
		Button but=(Button) findViewById(R.id.but_confirm);
		but.setBackgroundResource(AppConfig.blackButtonRes);
		but.setOnClickListener(new AddWifiClickListener(this));
	}
}
