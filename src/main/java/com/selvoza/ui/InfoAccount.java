/*
 * Builds a five-tab host. Each tab is a separate activity started from an explicit intent, with
 * the tags myaccount, pag, plan, rates and voice. Only the first tab's intent carries data taken
 * from this activity's own intent, and the tags are the values that the "tabtag" extra must match.
 */
package com.selvoza.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selvoza.R;

/**
 * Account tabs: my account, balance, plan, rates and voice. The "tabtag" extra picks the tab shown
 * first ("myaccount" by default); an "isocountry" extra is handed to the my account tab.
 */
public class InfoAccount extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_account);
		TabHost tabHost = getTabHost();
		Intent intent = new Intent().setClass(this, InfoMyAccount.class);
		String isoCountry = getIntent().getStringExtra("isocountry");
		// The extra is forwarded only when present, so the my-account tab sees no extra at all
		// rather than a null one.
		if (isoCountry != null) intent.putExtra("isocountry", isoCountry);
		tabHost.addTab(tabHost.newTabSpec("myaccount").setIndicator(getString(R.string.menu_my_account)).setContent(intent));
		tabHost.addTab(tabHost.newTabSpec("pag").setIndicator(getString(R.string.tab_balance))
				.setContent(new Intent().setClass(this, InfoPayAsYouGo.class)));
		tabHost.addTab(tabHost.newTabSpec("plan").setIndicator(getString(R.string.tab_plan))
				.setContent(new Intent().setClass(this, InfoPlan.class)));
		tabHost.addTab(tabHost.newTabSpec("rates").setIndicator(getString(R.string.menu_rates))
				.setContent(new Intent().setClass(this, InfoTabRates.class)));
		tabHost.addTab(tabHost.newTabSpec("voice").setIndicator(getString(R.string.tab_voice))
				.setContent(new Intent().setClass(this, InfoVoice.class)));
		String tabtag = getIntent().getStringExtra("tabtag");
		// A null extra falls back to "myaccount". For example, tabtag "pag" opens InfoPayAsYouGo
		// first, and no extra opens InfoMyAccount.
		tabHost.setCurrentTabByTag(tabtag == null ? "myaccount" : tabtag);
	}
}
