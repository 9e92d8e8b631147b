package com.selvoza.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

/**
 * Preferences for Wi-Fi access points.
 */
public class PrefsWifi extends TabActivity {

	private final String tag = "PrefsWifi";

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Logger.info(tag, "onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefs_wifi_register);

		// @@app_branding
		final LinearLayout mainL = (LinearLayout) findViewById(R.id.lin_main);
		// The background is set only when this layout contains lin_main.
		if (mainL != null) {
			mainL.setBackgroundResource(AppConfig.blueColorsRes);
		}

		final Resources res = getResources(); // Resource object to get
		// Drawables
		final TabHost tabHost = getTabHost(); // The activity's tab host
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, PrefsWifiList.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("list").setIndicator(getText(R.string.list),
				res.getDrawable(R.drawable.tab_reglist)).setContent(intent);
		// Each tab hosts its own activity, which is launched from the tab's Intent.
		tabHost.addTab(spec);

		// Initialize another TabSpec for each tab and add it to the TabHost
		intent = new Intent().setClass(this, PrefsWifiAdd.class);
		spec = tabHost.newTabSpec("add").setIndicator(getText(R.string.register_min),
				res.getDrawable(R.drawable.tab_regadd)).setContent(intent);
		tabHost.addTab(spec);

		// "list" must match the tag given to the first TabSpec, so the screen opens on that tab.
		tabHost.setCurrentTabByTag("list");
	}
}
