/*
 * Builds a two-tab host over CallHistory (tag "cdr") and InfoCDRfav (tag "cdrfav").
 */
package com.selvoza.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selvoza.R;

/**
 * Call tabs: the call history and the favourites ("cdrfav"). The "tabtag" extra picks the tab
 * shown first (the call history by default).
 */
public class InfoCDR extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the account screen's layout, so that layout must provide the tab host that
		// getTabHost looks up.
		setContentView(R.layout.info_account);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("cdr").setIndicator(getString(R.string.infoCDR))
				.setContent(new Intent().setClass(this, CallHistory.class)));
		tabHost.addTab(tabHost.newTabSpec("cdrfav").setIndicator(getString(R.string.fav_short))
				.setContent(new Intent().setClass(this, InfoCDRfav.class)));
		String tabtag = getIntent().getStringExtra("tabtag");
		// QuestionDialog passes tabtag "cdrfav" to return to the favourites tab after a number is
		// saved.
		tabHost.setCurrentTabByTag(tabtag == null ? "cdr" : tabtag);
	}
}
