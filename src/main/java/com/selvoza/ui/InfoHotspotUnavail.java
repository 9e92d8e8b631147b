/*
 * Shows the info_hotspotunavail layout with AppConfig's background resource on lin_main and
 * AppConfig's logo in account_logo; there is no other logic.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class InfoHotspotUnavail extends Activity {

	private static String logTag = "InfoHotspotUnavail";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_hotspotunavail);
		LinearLayout lin = (LinearLayout)findViewById(R.id.lin_main); 
		lin.setBackgroundResource(AppConfig.blueColorsRes);
		ImageView img_logo = (ImageView)findViewById(R.id.account_logo);
		img_logo.setImageDrawable(getResources().getDrawable(AppConfig.logoRes));
	}

}
