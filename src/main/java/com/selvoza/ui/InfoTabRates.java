/*
 * Builds a tab host with one tab per letter from A to Z. Each tab hosts a rate activity that gets
 * its letter in the 'letter' extra, and AppConfig.didMode picks InfoRatesDID or InfoRates for all
 * of them.
 */
package com.selvoza.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selvoza.R;
import com.selvoza.AppConfig;

public class InfoTabRates extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_account);
		TabHost tabHost = getTabHost();
		// create normal tab apps
		Intent mainIntent = null;
		if (AppConfig.didMode) {
			for (int i = 0; i < 26; ++i) {
				// activity per letter
				mainIntent = new Intent().setClass(this, InfoRatesDID.class);
				// Char arithmetic: i = 0 gives "A" and i = 25 gives "Z"; the same string serves as
				// tag, label and extra.
				String letter = (char) ('A' + i) + "";
				mainIntent.putExtra("letter", letter);
				tabHost.addTab(tabHost
						.newTabSpec(letter)
						.setIndicator(letter)
						.setContent(mainIntent));
			}
		} else {
			for (int i = 0; i < 26; ++i) {
				// activity per letter
				mainIntent = new Intent().setClass(this, InfoRates.class);
				String letter = (char) ('A' + i) + "";
				mainIntent.putExtra("letter", letter);
				tabHost.addTab(tabHost
						.newTabSpec(letter)
						.setIndicator(letter)
						.setContent(mainIntent));
			}
		}
		// Selects the first tab by its tag, "A".
		tabHost.setCurrentTabByTag("A");
	}
}
